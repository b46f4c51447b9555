/*
 * Shows the in-settlement account list titled 结算中, using the same layout and view ids as
 * NotAccountActivity. onCreate binds the views and then calls initData. initData either shows the
 * offline panel, or starts SettleingAsyncTask with "1" and the logged-in shop key, with this
 * activity as the task's listener. settleingListResult switches between the expanded list and the
 * empty panel, and the reload button re-runs initData.
 */
package com.allezo.business.settle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.adapter.ExpandableListViewAdapter;
import com.allezo.business.model.AccountModel;
import com.allezo.business.net.SettleingAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

public class SettleingActivity extends BaseActivity implements View.OnClickListener,SettleingAsyncTask.SettleingListener{
    private ExpandableListView settleingAccountListView;
    private ImageView title_left_img;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private LinearLayout empty_layout;
    private LinearLayout network_none;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_not_account is shared, so the ids looked up below, such as not_account_list,
        // belong to that layout.
        setContentView(R.layout.activity_not_account);
        initBaseView();
        setClickListener(this);
        initView();
        initData();
    }
    private void initView(){
        setTitleText("结算中");
        showLeftImg(R.drawable.bbs_return);
        settleingAccountListView = (ExpandableListView)findViewById(R.id.not_account_list);
        title_left_img = (ImageView)findViewById(R.id.title_left_img);
        empty_layout = (LinearLayout)findViewById(R.id.empty_layout);
        // Wired here because initBaseView ran before setClickListener and so attached no listener
        // to the title views.
        title_left_img.setOnClickListener(this);
        network_none = (LinearLayout)findViewById(R.id.network_none_notaccount);
        findViewById(R.id.reload).setOnClickListener(this);
    }

    private void initData(){
        // Without a connection no request is sent, and only the network_none panel stays visible
        // until reload is tapped.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            settleingAccountListView.setVisibility(View.GONE);
        } else {
            SettleingAsyncTask settleingAsyncTask = new SettleingAsyncTask(this, "1",
                    XFJYUtils.loginInfoModel.getShopkey());
            settleingAsyncTask.setSettleingListener(this);
            settleingAsyncTask.execute();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_img:
                finish();
                break;
            case R.id.reload:
                initData();
                break;
        }
    }

    /**
     * Given to the adapter together with the list. Unlike the unsettled screen's handler, it
     * matches no message codes, so no message triggers a reload.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

            }
        }
    };

    @Override
    public void settleingListResult(ArrayList<AccountModel> accountListModels) {
        // Null and zero-size lists both show the empty panel. A non-empty list gets a fresh
        // adapter, built with 2 where the unsettled screen passes 1, and its first group is
        // expanded.
        if (accountListModels != null && accountListModels.size() != 0) {
            network_none.setVisibility(View.GONE);
            empty_layout.setVisibility(View.GONE);
            settleingAccountListView.setVisibility(View.VISIBLE);
            expandableListViewAdapter = new ExpandableListViewAdapter(this, accountListModels,mHandler,2);
            settleingAccountListView.setAdapter(expandableListViewAdapter);
            settleingAccountListView.expandGroup(0);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            network_none.setVisibility(View.GONE);
            settleingAccountListView.setVisibility(View.GONE);
        }
    }
}
