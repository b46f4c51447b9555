/*
 * Binds the pending-order lists to order rows and starts each row's actions. getView reuses one
 * cached view per position and rebinds it on every call, so a row always shows the model now at
 * that position. Tapping a row opens the order detail; the ship button calls deliver and the print
 * button calls print. Each checks the network first and runs an async task whose listener reports
 * by toast. A successful delivery, and a finished network print through PrintTools, reach the
 * screen only as mHandler message 0, which makes the screen reload; the adapter itself never
 * removes orders.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.main.DeviceListActivity;
import com.allezo.business.order.OrderManageDetailActivity;
import com.allezo.business.model.MyOrderGoodsModel;
import com.allezo.business.model.PrintDataModel;
import com.allezo.business.model.PrintDetailModel;
import com.allezo.business.model.PrintDeviceTypeModel;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.net.QueryPrinterDateAsyncTask;
import com.allezo.business.net.QueryPrinterDeviceTypeAsyncTask;
import com.allezo.business.net.UpdateDeliveryAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.PrintTools;
import com.allezo.business.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 * 订单列表适配器(待处理订单的第一页和第三页)
 */
public class ShopAllOrderListAdapter extends BaseAdapter {

    /**
     * This is the list from the first page, passed in by the activity; refreshList appends later
     * pages to it in place.
     */
    private ArrayList<ShopOrderListModel> shopOrderListModels = null;
    /**
     * Used to inflate rows, check the network, show toasts, start the detail and device-list
     * screens, and build each async task.
     */
    private Context context = null;
    /**
     * The screen's handler: 0 reloads the tab the screen is showing. PrintTools.netPrint posts 0
     * itself once the order is marked printed.
     */
    private Handler mHandler = null;
    /**
     * Row views are cached by position for the adapter's lifetime; the convertView passed in is
     * not used.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    /**
     * Keeps the caller's list itself, so the activity and refreshList both change the same rows
     * this adapter counts.
     */
    public ShopAllOrderListAdapter(Context context, ArrayList<ShopOrderListModel> shopOrderListModels, Handler mHandler) {
        this.context = context;
        this.shopOrderListModels = shopOrderListModels;
        this.mHandler = mHandler;
    }

    /**
     * Appends a further page to the end and redraws; an empty list only redraws.
     */
    public void refreshList(ArrayList<ShopOrderListModel> shopOrderListModels) {
        // Items are appended in the order given, after the rows already shown, so existing rows
        // keep their positions and their cached views still match.
        for (ShopOrderListModel shopOrderListModel : shopOrderListModels) {
            this.shopOrderListModels.add(shopOrderListModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shopOrderListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return shopOrderListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching the position-keyed view cache.
        return position;
    }

    /**
     * Holds the row's child views, found once at inflation and kept as the view's tag for later
     * binds.
     */
    final class ItemHolder {
        private LinearLayout order_layout;
        private TextView order_code;
        private TextView order_time;
        private TextView order_user;
        private TextView order_goods;
        private TextView order_amount;
        private Button deliver_btn;
        private Button print_btn;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        // A position's view is inflated the first time it is drawn and reused from viewMaps
        // afterwards; the map is never cleared, so it holds one view for every position ever
        // shown.
        if (viewMaps.get(position) == null) {
            // Inflated without a parent; the list attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
            itemViewHolder.order_code = (TextView) convertView.findViewById(R.id.order_code);
            itemViewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            itemViewHolder.order_user = (TextView) convertView.findViewById(R.id.order_user);
            itemViewHolder.order_goods = (TextView) convertView.findViewById(R.id.order_goods);
            itemViewHolder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
            itemViewHolder.deliver_btn = (Button) convertView.findViewById(R.id.order_deliver_btn);
            itemViewHolder.print_btn = (Button) convertView.findViewById(R.id.order_print_btn);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // Binding runs on every call, cached view or not, so texts and listeners follow the
        // current model at this position.
        final ShopOrderListModel shopOrderListModel = shopOrderListModels.get(position);
        itemViewHolder.order_code.setText("订单号：" + shopOrderListModel.getOrdercode());
        itemViewHolder.order_time.setText(shopOrderListModel.getAddtime());
        itemViewHolder.order_user.setText("买家：" + shopOrderListModel.getUsername());
        itemViewHolder.order_amount.setText("金额：¥" + shopOrderListModel.getTransactionamount());
        // 商品名称用顿号连接
        StringBuilder goodsNames = new StringBuilder();
        if (shopOrderListModel.getShopGoodListModels() != null) {
            for (MyOrderGoodsModel myOrderGoodsModel : shopOrderListModel.getShopGoodListModels()) {
                // The separator goes only before the second and later names: goods A and B give
                // 商品：A、B, a single good gives 商品：A, and a null goods list gives just 商品：.
                if (goodsNames.length() > 0) {
                    goodsNames.append("、");
                }
                goodsNames.append(myOrderGoodsModel.getGoodsname());
            }
        }
        itemViewHolder.order_goods.setText("商品：" + goodsNames);
        // Only a wait-pick order (status "1") can be shipped; every row can be printed.
        if ("1".equals(shopOrderListModel.getOrderstatus())) {
            itemViewHolder.deliver_btn.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.deliver_btn.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind, so they capture this pass's model and replace the
        // ones a cached view had before.
        itemViewHolder.order_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connection the detail screen is not opened; only a toast is shown.
                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    Intent intent = new Intent(context, OrderManageDetailActivity.class);
                    // The detail screen gets only the order code, under the extra key ordercode.
                    intent.putExtra("ordercode", shopOrderListModel.getOrdercode());
                    context.startActivity(intent);
                }
            }
        });
        itemViewHolder.deliver_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deliver(shopOrderListModel.getOrdercode());
            }
        });
        itemViewHolder.print_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                print(shopOrderListModel.getOrdercode());
            }
        });
        return convertView;
    }

    /**
     * 发货：发货时间取当前时间，不经物流公司(物流公司和运单号为空)。成功后让界面刷新当前标签。
     */
    private void deliver(String ordercode) {
        // Checked before the task is built, so an offline tap sends nothing.
        if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
            Tools.showToast(context, "网络不给力，请检查网络");
            return;
        }
        // Current device time as year-month-day and 24-hour hour:minute:second, formatted with the
        // China locale.
        String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        UpdateDeliveryAsyncTask updateDeliveryAsyncTask = new UpdateDeliveryAsyncTask(context, ordercode, sendtime, "0", "", "");
        updateDeliveryAsyncTask.setUpdateDeliveryListener(new UpdateDeliveryAsyncTask.UpdateDeliveryListener() {

            @Override
            public void updateDeliveryResult(String result, String orderCode) {
                // A null result is read as a network failure, the string 0 as success, and any
                // other code as a refused delivery.
                if (result == null) {
                    Tools.showToast(context, "发货失败，请检查网络连接");
                } else if (result.equals("0")) {
                    Tools.showToast(context, "发货成功！");
                    // The row is not changed here; the shipped order updates in this list only
                    // when the screen reloads on message 0.
                    mHandler.sendEmptyMessage(0);
                } else {
                    Tools.showToast(context, "发货失败！");
                }
            }
        });
        updateDeliveryAsyncTask.execute();
    }

    /**
     * 打印：先查打印设备。蓝牙打印机(mactype "1")进入选择蓝牙设备界面由其打印；网络打印机查询打印数据后
     * 直接发往打印机的ip和端口，打印完成后PrintTools向界面发0刷新。
     */
    private void print(final String ordercode) {
        if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
            Tools.showToast(context, "网络不给力，请检查网络");
            return;
        }
        // The device type query runs first; which printer path follows depends on its answer.
        QueryPrinterDeviceTypeAsyncTask queryPrinterDeviceTypeAsyncTask = new QueryPrinterDeviceTypeAsyncTask(context);
        queryPrinterDeviceTypeAsyncTask.setGetPrintDeviceTypeListener(new QueryPrinterDeviceTypeAsyncTask.GetPrintDeviceTypeListener() {

            @Override
            public void onSuccess(final PrintDeviceTypeModel printDeviceTypeModel) {
                // 打印份数缺省为1份
                final String printtimes = Tools.isNotNull(printDeviceTypeModel.getPrinttimes()) ? printDeviceTypeModel.getPrinttimes() : "1";
                if ("1".equals(printDeviceTypeModel.getMactype())) {
                    Intent intent = new Intent(context, DeviceListActivity.class);
                    // The device list screen gets the copies count as a string together with the
                    // order code, so it can print the order itself.
                    intent.putExtra("printtimes", printtimes);
                    intent.putExtra("ordercode", ordercode);
                    context.startActivity(intent);
                } else {
                    final int port;
                    try {
                        // A null or non-numeric macport throws NumberFormatException here, so a
                        // bad setting shows a toast and stops before any print data is queried.
                        port = Integer.parseInt(printDeviceTypeModel.getMacport());
                    } catch (NumberFormatException e) {
                        Tools.showToast(context, "打印设备信息有误，请检查打印设备设置");
                        return;
                    }
                    // Print data is only queried for network printers, and only after the port has
                    // parsed.
                    QueryPrinterDateAsyncTask queryPrinterDateAsyncTask = new QueryPrinterDateAsyncTask(context, ordercode);
                    queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {

                        @Override
                        public void onSuccess(PrintDataModel printDataModel, PrintDetailModel printDetailModel) {
                            // Only the PrintDetailModel is sent, with the printer's ip, the parsed
                            // port and the copies string; the toast follows as soon as netPrint
                            // returns.
                            new PrintTools().netPrint(context, printDeviceTypeModel.getMacip(), port, printDetailModel, printtimes, mHandler);
                            Tools.showToast(context, "正在打印..");
                        }

                        @Override
                        public void onfail(String resultcode, String resultdesc) {
                            // Shows the server's description text as it came.
                            Tools.showToast(context, resultdesc);
                        }
                    });
                    queryPrinterDateAsyncTask.execute();
                }
            }

            @Override
            public void onfail(String resultcode, String resultdesc) {
                // Same as the print data failure: the server's description is shown as it came.
                Tools.showToast(context, resultdesc);
            }
        });
        queryPrinterDeviceTypeAsyncTask.execute();
    }

}
