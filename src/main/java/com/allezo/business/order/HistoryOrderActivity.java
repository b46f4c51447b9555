/*
 * Shows settlement figures for three past periods (the day before yesterday, last month and last
 * year), each as a row of five text views whose content depends on a status string from the
 * server. onCreate binds the views and then calls initData. If the device is offline, initData
 * shows the no-network panel; otherwise it starts GetHistoryOrderAsyncTask with the login token
 * and registers this activity to receive the result. historyOrderResult fills each period's row
 * independently. onClick toggles the collapsible panels, retries loading, and opens
 * AccountManageActivity from a row's first text view. Three boolean flags hold the expand or
 * collapse state that the taps flip.
 */
package com.allezo.business.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.model.AccountModel;
import com.allezo.business.model.HistoryOrderModel;
import com.allezo.business.net.GetHistoryOrderAsyncTask;
import com.allezo.business.settle.AccountManageActivity;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

/**
 * 历史订单
 */
public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener,GetHistoryOrderAsyncTask.HistoryOrderListener{

    /**
     * network_none and container are shown as a pair: when one is VISIBLE the other is GONE, so
     * the screen shows either the offline panel or the data.
     */
    private LinearLayout last_month_bar,last_month_layout,last_year_bar,last_year_layout,predate_layout,predate_tab,network_none,container;
    /**
     * In each period's row of five views, *_order_num is the only view that takes clicks. It shows
     * the status text or the order count, and the other four show amounts or "--".
     */
    private AppCompatTextView predate_order_num,predate_order_money,predate_return_money,predate_com,predate_settle;
    private AppCompatTextView premonth_order_num,premonth_order_money,premonth_return_money,premonth_com,premonth_settle;
    private AppCompatTextView preyear_order_num,preyear_order_money,preyear_return_money,preyear_com,preyear_settle;
    private ImageView title_left_img;
    /**
     * These flags do not read the real visibility of the panels; they only record what the next
     * tap should do. monthFlag and yearFlag start true, so the first tap makes those panels
     * VISIBLE. preDateFlag also starts true, so the first tap hides the predate panel. If a
     * panel's starting visibility in the layout disagrees with its flag, the first tap changes
     * nothing on screen.
     */
    private boolean monthFlag = true;//上个月
    private boolean yearFlag = true;//上年
    private boolean preDateFlag = true;//前天

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses network_none and container,
        // which stay null until findViewById has assigned them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        initBaseView();
        setClickListener(this);
        initView();
        initData();
    }

    private void initData(){
        // When offline, no request is sent and only the offline panel is shown; the reload button
        // in that panel calls this method again.
        if(Tools.getNetWrokState(this) == NET_WORK_NOCONNECT){
            network_none.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }else{
            // The listener is attached before execute() so that the task's result reaches
            // historyOrderResult.
            GetHistoryOrderAsyncTask task = new GetHistoryOrderAsyncTask(this, XFJYUtils.loginInfoModel.getToken());
            task.setHistoryOrderListener(this);
            task.execute();
        }
    }
    private void initView(){
        // The title and back icon are set through BaseActivity helpers; title_left_img below is
        // the view that handles the back tap.
        setTitleText("历史订单");
        showLeftImg(R.drawable.bbs_return);
        last_month_layout = (LinearLayout) findViewById(R.id.last_month_layout);
        last_month_bar = (LinearLayout) findViewById(R.id.last_month_bar);
        // The three header bars and the three order_num views all send their clicks to onClick;
        // their ids choose the branch there.
        last_month_bar.setOnClickListener(this);
        last_year_layout = (LinearLayout) findViewById(R.id.last_year_layout);
        last_year_bar = (LinearLayout) findViewById(R.id.last_year_bar);
        last_year_bar.setOnClickListener(this);
        predate_layout = (LinearLayout) findViewById(R.id.predate_layout);
        predate_tab = (LinearLayout) findViewById(R.id.predate_tab);
        predate_tab.setOnClickListener(this);
        predate_order_num = (AppCompatTextView) findViewById(R.id.predate_order_num);
        // Setting a click listener also makes the view clickable, so until historyOrderResult
        // runs, these views open AccountManageActivity when tapped. After that, clickability
        // depends on the status each row receives.
        predate_order_num.setOnClickListener(this);
        predate_order_money = (AppCompatTextView) findViewById(R.id.predate_order_money);
        predate_return_money = (AppCompatTextView) findViewById(R.id.predate_return_money);
        predate_com = (AppCompatTextView) findViewById(R.id.predate_com);
        predate_settle = (AppCompatTextView) findViewById(R.id.predate_settle);

        premonth_order_num = (AppCompatTextView) findViewById(R.id.premonth_order_num);
        premonth_order_num.setOnClickListener(this);
        premonth_order_money = (AppCompatTextView) findViewById(R.id.premonth_order_money);
        premonth_return_money = (AppCompatTextView) findViewById(R.id.premonth_return_money);
        premonth_com = (AppCompatTextView) findViewById(R.id.premonth_com);
        premonth_settle = (AppCompatTextView) findViewById(R.id.premonth_settle);

        preyear_order_num = (AppCompatTextView) findViewById(R.id.preyear_order_num);
        preyear_order_num.setOnClickListener(this);
        preyear_order_money = (AppCompatTextView) findViewById(R.id.preyear_order_money);
        preyear_return_money = (AppCompatTextView) findViewById(R.id.preyear_return_money);
        preyear_com = (AppCompatTextView) findViewById(R.id.preyear_com);
        preyear_settle = (AppCompatTextView) findViewById(R.id.preyear_settle);

        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_left_img.setOnClickListener(this);
        network_none = (LinearLayout) findViewById(R.id.network_none_history_order);
        // The reload button is only wired here and is not kept in a field.
        findViewById(R.id.reload).setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.container);
    }


    @Override
    public void onClick(View view) {
        // Each case matches a view id that initView registered.
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            // Tapping this tab flips two panels, not one: the predate panel and the last-month
            // panel. Starting from both flags true, one tap hides predate and shows last month,
            // setting both flags false. The next tap reverses both. monthFlag is shared with
            // last_month_bar, so either control keeps the month panel's state consistent.
            case R.id.predate_tab://标签栏 展开前天
                if(preDateFlag){
                    predate_layout.setVisibility(View.GONE);
                    preDateFlag = false;
                }else{
                    predate_layout.setVisibility(View.VISIBLE);
                    preDateFlag = true;
                }
                //上个月
                if(monthFlag){
                    last_month_layout.setVisibility(View.VISIBLE);
                    monthFlag = false;
                }else{
                    last_month_layout.setVisibility(View.GONE);
                    monthFlag = true;
                }
                break;
            // This uses the same monthFlag that the predate tab flips.
            case R.id.last_month_bar://标签栏 展开上个月
                //上个月
                if(monthFlag){
                    last_month_layout.setVisibility(View.VISIBLE);
                    monthFlag = false;
                }else{
                    last_month_layout.setVisibility(View.GONE);
                    monthFlag = true;
                }
                break;
            case R.id.last_year_bar://标签栏 展开上一年
                //上年
                if(yearFlag){
                    last_year_layout.setVisibility(View.VISIBLE);
                    yearFlag = false;
                }else{
                    last_year_layout.setVisibility(View.GONE);
                    yearFlag = true;
                }
                break;
            // This reruns the connectivity check. If the device is still offline, the offline
            // panel stays up and no task starts.
            case R.id.reload://重新加载
                initData();
                break;
            // All three rows open the same AccountManageActivity without extras. The tap only
            // fires while the view is clickable, which means status "1" or "3", or before any
            // result has arrived.
            case R.id.predate_order_num://累计订单前天点击 或者 发起结算
            case R.id.premonth_order_num:
            case R.id.preyear_order_num:
                startActivity(new Intent(HistoryOrderActivity.this,AccountManageActivity.class));
                break;
        }
    }

    @Override
    public void historyOrderResult(HistoryOrderModel historyOrderModel) {
        // A null result changes nothing: the offline panel is not shown and the container keeps
        // its current visibility.
        if(null != historyOrderModel){
            //隐藏未加载失败View
            network_none.setVisibility(View.GONE);
            // Any earlier offline state is cleared, because data has now arrived.
            container.setVisibility(View.VISIBLE);
            //刷新UI,前天的
            AccountModel preDateModel = historyOrderModel.getPredateModel();
            if(preDateModel!=null && Tools.isNotNull(preDateModel.getBillstatedate())){
                // The status is compared as a string. "0" means not yet generated: gray, not
                // clickable, all amounts "--". "1" means a clickable "去结算" link in the title-bar
                // colour, with amounts still "--". "2" means settled, showing the count and the
                // amounts. The predate row has no "3" branch, so a "3" here leaves the row
                // unchanged.
                if(preDateModel.getBillstatedate().equals("0")){//未结算
                    predate_order_num.setClickable(false);
                    predate_order_num.setText("未生成");
                    predate_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    predate_order_money.setText("--");
                    predate_return_money.setText("--");
                    predate_com.setText("--");
                    predate_settle.setText("--");
                }else if(preDateModel.getBillstatedate().equals("1")){//去结算
                    // setClickable(true) re-enables the tap that a previous "0" or "2" result may
                    // have disabled.
                    predate_order_num.setClickable(true);
                    predate_order_num.setText("去结算");
                    predate_order_num.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
                    predate_order_money.setText("--");
                    predate_return_money.setText("--");
                    predate_com.setText("--");
                    predate_settle.setText("--");
                }else if(preDateModel.getBillstatedate().equals("2")){//已结算
                    predate_order_num.setClickable(false);
                    // The count is inserted as given, without parsing: ordercount "12" gives
                    // "订单数12单", and an empty count gives "订单数0单" rather than "--".
                    if(Tools.isNotNull(preDateModel.getOrdercount())){
                        predate_order_num.setText("订单数"+preDateModel.getOrdercount()+"单");
                    }else{
                        predate_order_num.setText("订单数0单");
                    }
                    predate_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    // Each amount is shown as its raw string with a yen prefix, so moneytotal
                    // "35.50" gives "¥35.50". A missing value falls back to "--" independently of
                    // the other amounts.
                    if(Tools.isNotNull(preDateModel.getMoneytotal())){
                        predate_order_money.setText("¥"+preDateModel.getMoneytotal());
                    }else{
                        predate_order_money.setText("--");
                    }
                    if(Tools.isNotNull(preDateModel.getRefundmoney())){
                        predate_return_money.setText("¥"+preDateModel.getRefundmoney());
                    }else{
                        predate_return_money.setText("--");
                    }
                    if(Tools.isNotNull(preDateModel.getMoneycom())){
                        predate_com.setText("¥"+preDateModel.getMoneycom());
                    }else{
                        predate_com.setText("--");
                    }
                    if(Tools.isNotNull(preDateModel.getMoneysettle())){
                        predate_settle.setText("¥"+preDateModel.getMoneysettle());
                    }else{
                        predate_settle.setText("--");
                    }
                }
            }
            //上个月
            AccountModel premonthModel = historyOrderModel.getPremonthModel();
            // The month row reads getBillstatemonth rather than the date status. It has the same
            // "0" to "2" branches as the predate row, plus a "3" branch.
            if(premonthModel!=null && Tools.isNotNull(premonthModel.getBillstatemonth())){
                if(premonthModel.getBillstatemonth().equals("0")){
                    premonth_order_num.setClickable(false);
                    premonth_order_num.setText("未生成");
                    premonth_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    premonth_order_money.setText("--");
                    premonth_return_money.setText("--");
                    premonth_com.setText("--");
                    premonth_settle.setText("--");
                }else if(premonthModel.getBillstatemonth().equals("1")){
                    // As in the predate row, "1" shows the settle link but blanks every amount.
                    premonth_order_num.setClickable(true);
                    premonth_order_num.setText("去结算");
                    premonth_order_num.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
                    premonth_order_money.setText("--");
                    premonth_return_money.setText("--");
                    premonth_com.setText("--");
                    premonth_settle.setText("--");
                }else if(premonthModel.getBillstatemonth().equals("2")){//已结算
                    premonth_order_num.setClickable(false);
                    // The count and amount formatting follow the same rules as the predate "2"
                    // branch.
                    if(Tools.isNotNull(premonthModel.getOrdercount())){
                        premonth_order_num.setText("订单数"+premonthModel.getOrdercount()+"单");
                    }else{
                        premonth_order_num.setText("订单数0单");
                    }
                    premonth_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    if(Tools.isNotNull(premonthModel.getMoneytotal())){
                        premonth_order_money.setText("¥"+premonthModel.getMoneytotal());
                    }else{
                        premonth_order_money.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getRefundmoney())){
                        premonth_return_money.setText("¥"+premonthModel.getRefundmoney());
                    }else{
                        premonth_return_money.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getMoneycom())){
                        premonth_com.setText("¥"+premonthModel.getMoneycom());
                    }else{
                        premonth_com.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getMoneysettle())){
                        premonth_settle.setText("¥"+premonthModel.getMoneysettle());
                    }else{
                        premonth_settle.setText("--");
                    }
                }else if(premonthModel.getBillstatemonth().equals("3")){//本结算
                    // Status "3" combines the two earlier cases. The order view is the clickable
                    // "去结算" link, as in "1", but the four amounts are filled in, as in "2". The
                    // order count is never shown in this state.
                    premonth_order_num.setClickable(true);
                    premonth_order_num.setText("去结算");
                    premonth_order_num.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
                    if(Tools.isNotNull(premonthModel.getMoneytotal())){
                        premonth_order_money.setText("¥"+premonthModel.getMoneytotal());
                    }else{
                        premonth_order_money.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getRefundmoney())){
                        premonth_return_money.setText("¥"+premonthModel.getRefundmoney());
                    }else{
                        premonth_return_money.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getMoneycom())){
                        premonth_com.setText("¥"+premonthModel.getMoneycom());
                    }else{
                        premonth_com.setText("--");
                    }
                    if(Tools.isNotNull(premonthModel.getMoneysettle())){
                        premonth_settle.setText("¥"+premonthModel.getMoneysettle());
                    }else{
                        premonth_settle.setText("--");
                    }
                }
            }

            //上年
            AccountModel preyearModel = historyOrderModel.getPreyearModel();
            // The year row reads getBillstateyear and has the same four branches as the month row.
            // Each status value produces the same text, colour and clickability as it does there.
            if(preyearModel!=null && Tools.isNotNull(preyearModel.getBillstateyear())){
                if(preyearModel.getBillstateyear().equals("0")){
                    preyear_order_num.setClickable(false);
                    preyear_order_num.setText("未生成");
                    preyear_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    preyear_order_money.setText("--");
                    preyear_return_money.setText("--");
                    preyear_com.setText("--");
                    preyear_settle.setText("--");
                }else if(preyearModel.getBillstateyear().equals("1")){
                    // As in the other rows, "1" gives a clickable settle link with no amounts.
                    preyear_order_num.setClickable(true);
                    preyear_order_num.setText("去结算");
                    preyear_order_num.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
                    preyear_order_money.setText("--");
                    preyear_return_money.setText("--");
                    preyear_com.setText("--");
                    preyear_settle.setText("--");
                }else if(preyearModel.getBillstateyear().equals("2")){//已结算
                    // The settled year row formats the count and amounts exactly as the month row
                    // does.
                    preyear_order_num.setClickable(false);
                    if(Tools.isNotNull(preyearModel.getOrdercount())){
                        preyear_order_num.setText("订单数"+preyearModel.getOrdercount()+"单");
                    }else{
                        preyear_order_num.setText("订单数0单");
                    }
                    preyear_order_num.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
                    if(Tools.isNotNull(preyearModel.getMoneytotal())){
                        preyear_order_money.setText("¥"+preyearModel.getMoneytotal());
                    }else{
                        preyear_order_money.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getRefundmoney())){
                        preyear_return_money.setText("¥"+preyearModel.getRefundmoney());
                    }else{
                        preyear_return_money.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getMoneycom())){
                        preyear_com.setText("¥"+preyearModel.getMoneycom());
                    }else{
                        preyear_com.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getMoneysettle())){
                        preyear_settle.setText("¥"+preyearModel.getMoneysettle());
                    }else{
                        preyear_settle.setText("--");
                    }
                }else if(preyearModel.getBillstateyear().equals("3")){//本结算
                    // As in the month row, "3" keeps the settle link clickable while also showing
                    // all four amounts, with "--" for any that are missing.
                    preyear_order_num.setClickable(true);
                    preyear_order_num.setText("去结算");
                    preyear_order_num.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
                    if(Tools.isNotNull(preyearModel.getMoneytotal())){
                        preyear_order_money.setText("¥"+preyearModel.getMoneytotal());
                    }else{
                        preyear_order_money.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getRefundmoney())){
                        preyear_return_money.setText("¥"+preyearModel.getRefundmoney());
                    }else{
                        preyear_return_money.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getMoneycom())){
                        preyear_com.setText("¥"+preyearModel.getMoneycom());
                    }else{
                        preyear_com.setText("--");
                    }
                    if(Tools.isNotNull(preyearModel.getMoneysettle())){
                        preyear_settle.setText("¥"+preyearModel.getMoneysettle());
                    }else{
                        preyear_settle.setText("--");
                    }
                }
            }
        }

    }
}
