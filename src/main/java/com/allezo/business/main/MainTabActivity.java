/*
 * Hosts a three-tab home screen (shop home, order picking, messages) whose tab bar is a row of
 * radio buttons that switch tabs by tag. It also polls the main page info every five seconds, so
 * that a pending-order badge and a message dot stay current. The polling runs from onCreate until
 * onDestroy through a self-reposting Handler runnable. A Back press needs confirming by a second
 * press within two seconds before the app exits.
 */
package com.allezo.business.main;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.allezo.business.R;
import com.allezo.business.model.MainPageInfoModel;
import com.allezo.business.net.GetMainInfoFromNet;
import com.allezo.business.order.PickOrderActivity;

/**
 * 首页底部tab
 *
 */

@SuppressLint("InflateParams")
public class MainTabActivity extends TabActivity implements View.OnClickListener {

    // 底部tab标签，用于唯一标识tab页
    private static final String TAB_MAIN = "tab_main";
    /**
     * The tab tags are given to addTab in setupIntent and to setCurrentTabByTag in onCreate and
     * onClick, so each pair must use the same constant.
     */
    private static final String TAB_MAIN_ORDER = "tab_order";
    private static final String TAB_MAIN_MESSAGE = "tab_message";
    /**
     * Action string compared in MyBroadcastReceive.onReceive.
     */
    public static final String CHANGE_CART_NUMBER = "cartnumber";

    /**
     * Filled by prepareIntent and read by setupIntent as the content of each tab, so prepareIntent
     * has to run first.
     */
    private Intent mainPageIntent;
    private Intent orderPageIntent;
    private Intent messagePageIntent;


    private RadioButton radio_tab_main;
    private RadioButton radio_tab_order;
    private RadioButton radio_tab_msg;
    private ImageView message_num_img;
    private TextView order_number;


    /**
     * Time in milliseconds of the last Back press that showed the toast; starting at 0 means the
     * first press is always far more than 2000 ms later and only shows the toast.
     */
    private long mPressedTime = 0;

    /**
     * Milliseconds between polls, used both for the first post in onCreate and for every repost in
     * runnable.
     */
    private int DELYED = 5000;//轮询间隔

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉移动应用的默认标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);
        // Fetches the counts once right away; the periodic polling starts DELYED (5000 ms) later.
        getMainPageInfo();
        handler.postDelayed(runnable, DELYED);
        // setupIntent reads the intents that prepareIntent creates, so this call order is needed.
        prepareIntent();
        setupIntent();
        // Opens on the home tab; the layout's checked state for radio_tab_main is not set here.
        getTabHost().setCurrentTabByTag(TAB_MAIN);

        order_number = (TextView) this.findViewById(R.id.order_number);
        message_num_img = (ImageView) this.findViewById(R.id.message_num_img);
        radio_tab_main = (RadioButton) findViewById(R.id.radio_tab_main);
        radio_tab_order = (RadioButton) findViewById(R.id.radio_tab_order);
        radio_tab_msg = (RadioButton) findViewById(R.id.radio_tab_msg);


        radio_tab_msg.setOnClickListener(this);
        radio_tab_order.setOnClickListener(this);
        radio_tab_main.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Checks only the clicked button, clears the other two, then shows the tab with the matching
     * tag; for example, tapping radio_tab_order checks it and shows PickOrderActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_tab_order:
                radio_tab_order.setChecked(true);
                radio_tab_main.setChecked(false);
                radio_tab_msg.setChecked(false);
                this.getTabHost().setCurrentTabByTag(TAB_MAIN_ORDER);
                break;
            case R.id.radio_tab_msg:
                radio_tab_order.setChecked(false);
                radio_tab_main.setChecked(false);
                radio_tab_msg.setChecked(true);
                this.getTabHost().setCurrentTabByTag(TAB_MAIN_MESSAGE);
                break;
            case R.id.radio_tab_main:
                radio_tab_order.setChecked(false);
                radio_tab_main.setChecked(true);
                radio_tab_msg.setChecked(false);
                this.getTabHost().setCurrentTabByTag(TAB_MAIN);
                break;
        }
    }

    private void prepareIntent() {
        mainPageIntent = new Intent(this, ShopHomeActivity.class);
        orderPageIntent = new Intent(this, PickOrderActivity.class);
        messagePageIntent = new Intent(this, MessageActivity.class);
    }

    /**
     * 生成tab切换页
     */
    private void setupIntent() {
        // buildTabSpec reads mTabHost, so the field has to be assigned before the addTab calls
        // below.
        this.mTabHost = getTabHost();

        TabHost localTabHost = this.mTabHost;
        // Tabs are added in the order home, order, message, each with its tag, label string, icon
        // and activity intent.
        localTabHost.addTab(buildTabSpec(TAB_MAIN, R.string.tab_main_str,
                R.drawable.tab_home_bg, mainPageIntent));
        localTabHost.addTab(buildTabSpec(TAB_MAIN_ORDER,
                R.string.tab_order_str, R.drawable.tab_order_bg,
                orderPageIntent));
        localTabHost.addTab(buildTabSpec(TAB_MAIN_MESSAGE,
                R.string.tab_message_str, R.drawable.tab_msg_bg,
                messagePageIntent));
    }

    /**
     * Builds one tab from a tag, a string resource for the label and a drawable resource for the
     * icon, with the given intent as its content.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                 final Intent content) {
        return this.mTabHost.newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon)).setContent(content);
    }

    public TabHost mTabHost;


    /**
     * Each call creates a new request object whose listener updates the two badges.
     */
    private void getMainPageInfo() {
        GetMainInfoFromNet getMainInfoFromNet = new GetMainInfoFromNet();
        getMainInfoFromNet.setMainInfoListener(new GetMainInfoFromNet.MainInfoListener() {

            @Override
            public void mainInfoResult(MainPageInfoModel mainPageInfoModel) {
                // A null result leaves both badges as they were.
                if (mainPageInfoModel != null) {
                    // The badge is hidden for a null or "0" count; above 99 it shows an ellipsis,
                    // so "120" shows "…" while "7" shows "7".
                    if (mainPageInfoModel.getPendOrderNum() != null && !mainPageInfoModel.getPendOrderNum().equals("0")) {
                        order_number.setVisibility(View.VISIBLE);
                        if (Integer.valueOf(mainPageInfoModel.getPendOrderNum()) > 99) {
                            order_number.setText("…");
                        } else {
                            order_number.setText(mainPageInfoModel.getPendOrderNum());
                        }
                    } else {
                        // INVISIBLE keeps the badge's layout space, so the tab bar does not shift.
                        order_number.setVisibility(View.INVISIBLE);
                    }
                    // Only whether there are messages is shown; the count itself is not displayed.
                    if (mainPageInfoModel.getMessageNum() != null && !mainPageInfoModel.getMessageNum().equals("0")) {
                        message_num_img.setVisibility(View.VISIBLE);
                    } else {
                        message_num_img.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
        getMainInfoFromNet.execute();
    }

    // 定时轮询首页信息
    Handler handler = new Handler();
    /**
     * Reposts itself before fetching, so the next poll is already queued even when getMainPageInfo
     * throws and the exception is only printed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {

                handler.postDelayed(this, DELYED);
                getMainPageInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends the repost chain, so no poll runs after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * 购物车数量变化广播
     *
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CHANGE_CART_NUMBER.equals(action)) {
            }
        }
    }


    // 再按一次退出程序
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back events never reach super and return false. On Back key-down, a gap of more than
        // 2000 ms since mPressedTime shows the toast and records the time; otherwise the activity
        // finishes and the process exits. For example, presses at 10000 and 11500 ms are 1500 ms
        // apart, so the second press exits.
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long mNowTime = System.currentTimeMillis();//获取第一次按键时间
            if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mPressedTime = mNowTime;
            } else {//退出程序
                finish();
                System.exit(0);
            }

        } else if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Enter key-down is reported as handled. Every other key but Back goes to the views.
            ret = true;
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

}
