/*
 * Shows settlement bills as groups and each bill's orders as children in an expandable list, both
 * held as AccountModel. Group rows show the bill date, order count and money totals; child rows
 * show one order's code, time and amounts. In mode 1 each group gets a confirm button that, when a
 * network is present, sends the bill code through SureSettleAsyncTask and on success posts message
 * 0 to the screen's handler. Views are recycled through GroupHolder and ChildHolder tags, and ids
 * are plain positions, declared not stable.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.AccountModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.SureSettleAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/*
 * 结算账单列表适配器：账单为组，账单的订单为子项
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * The bills to show, one group each; group positions index this list directly.
     */
    private ArrayList<AccountModel> accountModels = null;
    private Context context = null;
    /**
     * The screen's handler; 0 after a settlement is confirmed, so the screen reloads.
     */
    private Handler mHandler = null;
    /**
     * 0 current, 1 unsettled, 2 settling or settled. Only an unsettled bill can be confirmed by
     * the shop, so only mode 1 shows the confirm button.
     */
    private int mode = 0;

    public ExpandableListViewAdapter(Context context, ArrayList<AccountModel> accountModels, Handler mHandler, int mode) {
        this.context = context;
        this.accountModels = accountModels;
        this.mHandler = mHandler;
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        return accountModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<AccountModel> orderModels = accountModels.get(groupPosition).getOrderModels();
        // A bill whose order list is null counts as having 0 children, so the list never asks
        // getChild or getChildView for it.
        return orderModels == null ? 0 : orderModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accountModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return accountModels.get(groupPosition).getOrderModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within a group;
        // hasStableIds returning false tells the list not to depend on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Order rows are not selectable, so tapping a child does nothing.
        return false;
    }

    final class GroupHolder {
        private TextView bill_date;
        private TextView bill_order_count;
        private TextView bill_money_total;
        private TextView bill_refund_money;
        private TextView bill_money_com;
        private TextView bill_money_settle;
        private Button sure_settle_btn;
    }

    final class ChildHolder {
        private TextView child_order_code;
        private TextView child_order_time;
        private TextView child_money_total;
        private TextView child_money_settle;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            // The holder caches all seven views of the new row, so later recycled uses skip
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_group, null);
            groupHolder = new GroupHolder();
            groupHolder.bill_date = (TextView) convertView.findViewById(R.id.bill_date);
            groupHolder.bill_order_count = (TextView) convertView.findViewById(R.id.bill_order_count);
            groupHolder.bill_money_total = (TextView) convertView.findViewById(R.id.bill_money_total);
            groupHolder.bill_refund_money = (TextView) convertView.findViewById(R.id.bill_refund_money);
            groupHolder.bill_money_com = (TextView) convertView.findViewById(R.id.bill_money_com);
            groupHolder.bill_money_settle = (TextView) convertView.findViewById(R.id.bill_money_settle);
            groupHolder.sure_settle_btn = (Button) convertView.findViewById(R.id.sure_settle_btn);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures this group's bill, the one whose
        // code it sends.
        final AccountModel accountModel = accountModels.get(groupPosition);
        groupHolder.bill_date.setText("账单日期：" + accountModel.getBillstatedate());
        // Values are shown as received after their prefixes, with no formatting; an order count of
        // "3" shows as "3笔订单".
        groupHolder.bill_order_count.setText(accountModel.getOrdercount() + "笔订单");
        groupHolder.bill_money_total.setText("订单金额：¥" + accountModel.getMoneytotal());
        groupHolder.bill_refund_money.setText("退款金额：¥" + accountModel.getRefundmoney());
        groupHolder.bill_money_com.setText("佣金：¥" + accountModel.getMoneycom());
        groupHolder.bill_money_settle.setText("结算金额：¥" + accountModel.getMoneysettle());
        // The mode is fixed for the adapter's lifetime, so either every group shows the button or
        // none does; the else branch also drops any listener.
        if (mode == 1) {
            groupHolder.sure_settle_btn.setVisibility(View.VISIBLE);
            groupHolder.sure_settle_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The network is checked at tap time, so an offline tap only shows a toast and
                    // sends nothing.
                    if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                        Tools.showToast(context, "网络不给力，请检查网络");
                    } else {
                        sureSettle(accountModel.getBillcode());
                    }
                }
            });
        } else {
            groupHolder.sure_settle_btn.setVisibility(View.GONE);
            groupHolder.sure_settle_btn.setOnClickListener(null);
        }
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_child, null);
            childHolder = new ChildHolder();
            childHolder.child_order_code = (TextView) convertView.findViewById(R.id.child_order_code);
            childHolder.child_order_time = (TextView) convertView.findViewById(R.id.child_order_time);
            childHolder.child_money_total = (TextView) convertView.findViewById(R.id.child_money_total);
            childHolder.child_money_settle = (TextView) convertView.findViewById(R.id.child_money_settle);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        AccountModel orderModel = accountModels.get(groupPosition).getOrderModels().get(childPosition);
        childHolder.child_order_code.setText("订单号：" + orderModel.getOrdercode());
        childHolder.child_order_time.setText(orderModel.getAddtime());
        // Child amounts are shown as received, so totals of "12.5" and "11" read "¥12.5" and
        // "结算：¥11".
        childHolder.child_money_total.setText("¥" + orderModel.getMoneytotal());
        childHolder.child_money_settle.setText("结算：¥" + orderModel.getMoneysettle());
        return convertView;
    }

    /**
     * 确认结算，成功后让界面刷新
     */
    private void sureSettle(String billcode) {
        // The request carries the session token and the bill's code; the listener must be set
        // before execute so that the result is delivered.
        SureSettleAsyncTask sureSettleAsyncTask = new SureSettleAsyncTask(context, XFJYUtils.loginInfoModel.getToken(), billcode);
        sureSettleAsyncTask.setSureSettleListener(new SureSettleAsyncTask.SureSettleListener() {

            @Override
            public void sureSettleResult(ResultModel resultModel) {
                if (resultModel != null) {
                    // Only result code "0" counts as success; a null or other code shows the
                    // server's description, and a null result means no response arrived.
                    if (resultModel.getResultcode() != null && resultModel.getResultcode().equals("0")) {
                        Tools.showToast(context, "确认结算成功！");
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Tools.showToast(context, resultModel.getResultdesc());
                    }
                } else {
                    Tools.showToast(context, "确认结算失败，请检查网络连接");
                }
            }
        });
        sureSettleAsyncTask.execute();
    }

}
