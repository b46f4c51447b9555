/*
 * Merchant home screen that reloads two sets of data every time it comes to the foreground. One
 * request fetches the shop record and fills in the logo, name, business hours, open or paused
 * status and promotion icons. The other fetches today's order count and amount and the badges for
 * pending replies and activities. A single onClick switch handles every tile and link: most open
 * another screen, two info icons show explanation dialogs, and the service link runs a phone-call
 * flow. The last successful shop record is kept so it can be passed to the shop detail screen.
 */
package com.allezo.business.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.allezo.business.R;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.MainPageInfoModel;
import com.allezo.business.model.ShopActivityModel;
import com.allezo.business.model.ShopModel;
import com.allezo.business.net.GetMainInfoFromNet;
import com.allezo.business.net.GetParameterValueAsyncTask;
import com.allezo.business.net.GetShopDetailAsyncTask;
import com.allezo.business.order.HistoryOrderActivity;
import com.allezo.business.settle.AccountManageActivity;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.AlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * FileName : ShopHomeActivity.java
 * Description : 商家主界面
 */

public class ShopHomeActivity extends BaseActivity implements OnClickListener {
    private AppCompatTextView shop_name_txt, business_txt;
    private AppCompatTextView orderNumText, orderMoneyText;
    private LinearLayout goods_consult_layout, shop_detail_layout, shop_activity_layout;
    private LinearLayout history_order_layout, trade_detail_layout, account_manage_layout, goods_manage_layout;
    private AppCompatTextView onBuinessText;
    /**
     * Square size for promotion icons, 20 dp converted to pixels in onCreate. The same instance is
     * reused for every icon added in setShopInfo, so every icon gets the same size and margins.
     */
    private LinearLayout.LayoutParams lp;
    private LinearLayout discount_img_layout;
    private ImageView businessStateImg, activity_num, no_reply_img;
    /**
     * Stays null until the first shop-detail result with code "0" arrives. It is then replaced on
     * every later success and passed as-is to the shop detail screen.
     */
    private ShopModel baseshopModel; // 店铺信息
    private CircleImageView userHeadIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        // The contains check keeps this instance from being registered more than once in the
        // shared activity list.
        if (!CacheActivity.activityList.contains(this)) {// 把当前Activity添加到Activity List中
            CacheActivity.addActivity(this);
        }
        int pxvalue = Tools.dip2px(this, 20);
        lp = new LinearLayout.LayoutParams(pxvalue, pxvalue);
        // Views must be looked up here, before onResume starts the fetches, because the result
        // listeners write straight into these fields.
        initView();
    }

    private void initView() {
        shop_name_txt = (AppCompatTextView) findViewById(R.id.shop_name_txt);
        business_txt = (AppCompatTextView) findViewById(R.id.business_txt);
        onBuinessText = (AppCompatTextView) findViewById(R.id.on_business_txt);
        orderNumText = (AppCompatTextView) findViewById(R.id.order_num_text);
        orderMoneyText = (AppCompatTextView) findViewById(R.id.order_money_text);
        discount_img_layout = (LinearLayout) findViewById(R.id.discount_img_layout);
        businessStateImg = (ImageView) findViewById(R.id.business_img);
        activity_num = (ImageView) findViewById(R.id.activity_num);
        no_reply_img = (ImageView) findViewById(R.id.no_reply_img);

        // setFlags replaces the whole flag set with only the underline flag, which clears
        // anti-aliasing. That is why anti-aliasing is turned back on in the next line; the same
        // pair is used for the service link below.
        onBuinessText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        onBuinessText.getPaint().setAntiAlias(true);// 抗锯齿
        onBuinessText.setOnClickListener(this);

        // 头像
        userHeadIcon = (CircleImageView) findViewById(R.id.user_head_icon);
        userHeadIcon.setOnClickListener(this);

        // 商品咨询
        goods_consult_layout = (LinearLayout) findViewById(R.id.goods_consult_layout);
        goods_consult_layout.setOnClickListener(this);

        // 店铺详情
        shop_detail_layout = (LinearLayout) findViewById(R.id.shop_detail_layout);
        shop_detail_layout.setOnClickListener(this);

        // 历史订单
        history_order_layout = (LinearLayout) findViewById(R.id.history_order_layout);
        history_order_layout.setOnClickListener(this);

        // 账户管理
        account_manage_layout = (LinearLayout) findViewById(R.id.account_manage_layout);
        account_manage_layout.setOnClickListener(this);
        // 商品管理
        goods_manage_layout = (LinearLayout) findViewById(R.id.goods_manage_layout);
        goods_manage_layout.setOnClickListener(this);
        // 店铺活动
        shop_activity_layout = (LinearLayout) findViewById(R.id.shop_activity_layout);
        shop_activity_layout.setOnClickListener(this);
        // 交易明细
        trade_detail_layout = (LinearLayout) findViewById(R.id.trade_detail_layout);
        trade_detail_layout.setOnClickListener(this);

        AppCompatTextView contactService = (AppCompatTextView) findViewById(R.id.contactService);
        contactService.setOnClickListener(this);
        contactService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        contactService.getPaint().setAntiAlias(true);// 抗锯齿

        // Info icons next to today's two counters; onClick answers each with a text dialog.
        findViewById(R.id.today_already_img).setOnClickListener(this);
        findViewById(R.id.finish_order_money_img).setOnClickListener(this);
    }

    /**
     * 获取商家信息
     */
    private void getShopDetailInfo() {
        // When there is no connection, a toast is shown and no request is made, so the screen
        // keeps whatever it showed before.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // The shop key comes from the logged-in session held in XFJYUtils.loginInfoModel. The
        // request runs in the background and reports back through the listener set below.
        GetShopDetailAsyncTask getShopDetailAsyncTask = new GetShopDetailAsyncTask(this,
                XFJYUtils.loginInfoModel.getShopkey());
        getShopDetailAsyncTask.setGetShopDetailListener(new GetShopDetailAsyncTask.GetShopDetailListener() {
            @Override
            public void getShopDetailResult(ShopModel shopModel) {
                // A null model and a model without a result code are both reported as a network
                // failure. Code "0" is success, "090003" gets its own message, and any other code
                // shows the server's own description.
                if (shopModel != null) {
                    if (shopModel.getResultcode() != null) {
                        if (shopModel.getResultcode().equals("0")) {
                            // 保存头像
                            SPHelper.getInstance(ShopHomeActivity.this).saveUserInfo(XFJYUtils.loginInfoModel.getAccount(),
                                    shopModel.getShopLogo(), XFJYUtils.loginInfoModel.getMd5Pass(), XFJYUtils.loginInfoModel.getToken(),
                                    XFJYUtils.loginInfoModel.getShopkey());

                            setShopInfo(shopModel);

                        } else if (shopModel.getResultcode().equals("090003")) {
                            Tools.showToast(ShopHomeActivity.this, "该商家已被管理员置为无效");

                        } else {
                            Tools.showToast(ShopHomeActivity.this, shopModel.getResultdesc());
                        }
                    } else {
                        Tools.showToast(ShopHomeActivity.this, "店铺信息获取失败，请检查网络");
                    }
                } else {
                    Tools.showToast(ShopHomeActivity.this, "店铺信息获取失败，请检查网络");
                }
            }
        });
        getShopDetailAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every click listener registered in initView lands here and is routed by view id. Ids
        // without a case are ignored.
        switch (v.getId()) {
            case R.id.user_head_icon://头像
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.on_business_txt://营业状态
                Intent onBusinessIntent = new Intent(this, BusinessStateActivity.class);
                startActivity(onBusinessIntent);
                break;
            case R.id.contactService:
                // call() does its own connectivity check before asking the server for the number.
                call();
                break;

            case R.id.today_already_img:// 今日订单说明
                instructions("今日订单是指当天用户支付的有效订单总数，不包含退款订单。如果当天订单在第二天退款，退款订单数将在第二天订单数内扣除，今日订单数可为负。");
                break;
            case R.id.finish_order_money_img:// 今日金额说明
                instructions("今日订单金额是指当天用户支付的有效订单金额总和，不包含退款金额。如果当天订单在第二天退款，退款订单金额将在第二天订单金额内扣除，今日订单金额可为负。");
                break;

            case R.id.shop_activity_layout:// 店铺活动

                // The class is fully qualified so that the ShopActivityActivity in the activity
                // package is the one opened.
                Intent shopActivityIntent = new Intent(this, com.allezo.business.activity.ShopActivityActivity.class);
                startActivity(shopActivityIntent);

                break;
            case R.id.trade_detail_layout:// 店铺订单
                intent = new Intent(this, OrderManageActivity.class);
                startActivity(intent);

                break;
            case R.id.goods_manage_layout:// 商品管理

                Intent goodsManageIntent = new Intent(this, GoodsManageActivity.class);
                startActivity(goodsManageIntent);

                break;
            case R.id.account_manage_layout:// 账户管理
                intent = new Intent(this, AccountManageActivity.class);
                startActivity(intent);
                break;
            case R.id.shop_detail_layout:// 店铺详情
                intent = new Intent(this, ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                // If no successful shop fetch has finished yet, this puts a null shopModel into
                // the extras.
                bundle.putSerializable("shopModel", baseshopModel);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.goods_consult_layout:// 商品咨询
                Intent goodConsultIntent = new Intent(this, HistoryOrderActivity.class);
                startActivity(goodConsultIntent);
                break;
            case R.id.history_order_layout:// 历史订单
                Intent historyOrderIntent = new Intent(this, HistoryOrderActivity.class);
                startActivity(historyOrderIntent);
                break;
        }
    }

    /**
     * 说明弹出框
     *
     * @param message
     */
    private void instructions(String message) {
        // Dialog for the long explanation texts. NO_GRAVITY leaves the message at its default
        // alignment, and the positive button's listener does nothing of its own.
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsg(message);
        alertDialog.setMsgGravity(Gravity.NO_GRAVITY);
        alertDialog.setPositiveButton("知道了", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        alertDialog.show();
    }

    /**
     * 拨打电话
     */
    private void call() {
        // The flow runs in this order: check connectivity, fetch the "SERVICETEL" parameter, show
        // the number in a confirm dialog, then on tap check the call permission and dial.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力,请检查网络");
            return;
        }
        // 获取拨号电话
        GetParameterValueAsyncTask getParameterValueAsyncTask = new GetParameterValueAsyncTask(this, "SERVICETEL");
        getParameterValueAsyncTask.setGetParameterValueListener(new GetParameterValueAsyncTask.GetParameterValueListener() {
            @Override
            public void getParameterValueResult(final String parameterValue) {
                // A null or empty value is reported as a network problem and no dialog is shown.
                if (Tools.isNotNull(parameterValue)) {
                    AlertDialog alertDialog = new AlertDialog(ShopHomeActivity.this).builder();
                    alertDialog.setMsg(parameterValue);
                    alertDialog.setPositiveButton("呼叫", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials directly and needs CALL_PHONE, so the permission
                            // is checked when the button is tapped. Without it, only a toast is
                            // shown; no permission request is made here.
                            if (ActivityCompat.checkSelfPermission(ShopHomeActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                // For a returned value of 4001234567 the URI becomes
                                // "tel:4001234567".
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + parameterValue));
                                startActivity(intent);
                            } else {
                                Tools.showToast(ShopHomeActivity.this, "请赋予拨打电话权限");
                            }
                        }
                    });
                    alertDialog.setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertDialog.show();

                } else {
                    Tools.showToast(ShopHomeActivity.this, "网络不给力,请检查网络");
                }
            }
        });
        // Passes a null varargs array, so the task starts with no parameters.
        getParameterValueAsyncTask.execute((Void[]) null);
    }

    /**
     * 获取主页面的信息
     */
    private void getMainPageInfo() {
        // Unlike getShopDetailInfo, no connectivity check comes before this request.
        GetMainInfoFromNet getMainInfoFromNet = new GetMainInfoFromNet();
        getMainInfoFromNet.setMainInfoListener(new GetMainInfoFromNet.MainInfoListener() {
            @Override
            public void mainInfoResult(MainPageInfoModel mainPageInfoModel) {
                // A null result leaves every counter and badge as it was.
                if (mainPageInfoModel != null) {
                    // A missing or empty count shows "0单", and "12" becomes "12单". Money works the
                    // same way: "35.5" shows as "¥35.5" and a missing value shows "¥0".
                    if (Tools.isNotNull(mainPageInfoModel.getOrderNum())) {
                        orderNumText.setText(mainPageInfoModel.getOrderNum() + "单");
                    } else {
                        orderNumText.setText("0单");
                    }
                    if (Tools.isNotNull(mainPageInfoModel.getOrderMoney())) {
                        orderMoneyText.setText("¥" + mainPageInfoModel.getOrderMoney());
                    } else {
                        orderMoneyText.setText("¥0");
                    }
                    // The reply badge shows for any count other than "0". If the count is missing,
                    // its visibility is left as the previous refresh set it.
                    if (Tools.isNotNull(mainPageInfoModel.getCount())) {
                        if (!mainPageInfoModel.getCount().equals("0")) {
                            no_reply_img.setVisibility(View.VISIBLE);
                        } else {
                            no_reply_img.setVisibility(View.GONE);
                        }
                    }
                    // Only null is skipped here. An empty string is not "0", so it makes the
                    // activity badge visible.
                    if (mainPageInfoModel.getActivityNum() != null) {
                        if (!mainPageInfoModel.getActivityNum().equals("0")) {
                            activity_num.setVisibility(View.VISIBLE);

                        } else {
                            activity_num.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
        getMainInfoFromNet.execute();

    }

    private void setShopInfo(final ShopModel shopModel) {
        // Kept so the shop detail click can pass the latest record on.
        baseshopModel = shopModel;
        // The default image stays in place while the logo loads and replaces it if loading fails.
        Picasso.with(this).load(shopModel.getShopLogo()).error(R.drawable.goods_shop_list_default_img)
                .placeholder(R.drawable.goods_shop_list_default_img).into(userHeadIcon);
        shop_name_txt.setText(shopModel.getShopName());
        business_txt.setText("营业时间:" + shopModel.getBusinesshours());
        // The status block runs only when businessstatus is non-empty; otherwise the previous
        // text, image and global status stay. The shop counts as open only when isinbusiness is
        // "0" and businessstatus is "0". Any other pair, for example "0" and "1" or "1" and "0",
        // shows as paused.
        if (shopModel.getBusinessstatus() != null && !shopModel.getBusinessstatus().equals("")) {
            if (shopModel.getIsinbusiness().equals("0")) {
                if (shopModel.getBusinessstatus().equals("0")) {
                    onBuinessText.setText("营业中");
                    businessStateImg.setBackgroundResource(R.drawable.open);
                    // The status text is also stored in a static field on CommonApplication,
                    // outside this screen.
                    CommonApplication.BUSINESS_STATUS = "营业中";
                } else {
                    onBuinessText.setText("暂停营业");
                    businessStateImg.setBackgroundResource(R.drawable.close);
                    CommonApplication.BUSINESS_STATUS = "暂停营业";
                }
            } else {
                onBuinessText.setText("暂停营业");
                businessStateImg.setBackgroundResource(R.drawable.close);
                CommonApplication.BUSINESS_STATUS = "暂停营业";
            }

        }
        ArrayList<ShopActivityModel> shopActivityModels = shopModel
                .getActivityModels();
        if (shopActivityModels != null && shopActivityModels.size() > 0) {
            discount_img_layout.setVisibility(View.VISIBLE);
            // Old icons are cleared first, so repeated resumes do not stack duplicate icons in the
            // container.
            discount_img_layout.removeAllViews();
            // 活动图标显示在优惠容器里
            for (int i = 0; i < shopActivityModels.size(); i++) {
                String url = shopActivityModels.get(i).getIcon();
                ImageView imageView = new ImageView(this);
                // These margins are raw pixels, not dp, and are set on the shared params object,
                // so every icon ends up with the same values.
                lp.setMargins(10, 10, 30, 10);
                imageView.setLayoutParams(lp);
                // An icon with no URL still adds an empty, correctly sized view, so the order of
                // icons matches the activity list.
                if (url != null && !url.equals("")) {
                    Picasso.with(this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
                            .error(R.drawable.goods_shop_list_default_img).into(imageView);
                }
                discount_img_layout.addView(imageView);
            }
        } else {
            // INVISIBLE keeps the container's space in the layout, so the header does not shift
            // when there are no promotions.
            discount_img_layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so changes made on screens opened from here show up
        // when the user comes back. The two results can arrive in either order; each one updates
        // its own set of views.
        getShopDetailInfo();
        getMainPageInfo();
    }
}
