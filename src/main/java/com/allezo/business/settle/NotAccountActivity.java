/*
 * Shows the unsettled account list in an expandable list titled 未结算. onCreate binds the views and
 * then calls initData. initData either shows the offline panel, or starts NotAccountListAsyncTask
 * with "2" and the logged-in shop key and registers this activity as the task's listener.
 * notAccountListResult then shows the list with its first group expanded, or shows the empty
 * panel. The reload button re-runs initData, as does a handler message with what 0; that handler
 * is given to the adapter.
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
import com.allezo.business.net.NotAccountListAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

public class NotAccountActivity extends BaseActivity implements View.OnClickListener, NotAccountListAsyncTask.NotAccountListener {
    private ExpandableListView notAccountListView;
    private ImageView title_left_img;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private LinearLayout empty_layout;
    private LinearLayout network_none;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_account);
        // initBaseView must follow setContentView, because it looks up the title views in this
        // layout.
        initBaseView();
        setClickListener(this);
        initView();
        initData();
    }
    private void initView(){
        setTitleText("未结算");
        showLeftImg(R.drawable.bbs_return);
        notAccountListView = (ExpandableListView)findViewById(R.id.not_account_list);
        title_left_img = (ImageView)findViewById(R.id.title_left_img);
        empty_layout = (LinearLayout)findViewById(R.id.empty_layout);
        // The back image is wired here because initBaseView ran before setClickListener and so
        // attached no listener.
        title_left_img.setOnClickListener(this);
        network_none = (LinearLayout)findViewById(R.id.network_none_notaccount);
        findViewById(R.id.reload).setOnClickListener(this);
    }

    private void initData(){
        // When offline, only the network_none panel is shown and no task starts; the reload button
        // lets the user try again.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            notAccountListView.setVisibility(View.GONE);
        } else {
            NotAccountListAsyncTask notAccountListAsyncTask = new NotAccountListAsyncTask(this,"2",
                    XFJYUtils.loginInfoModel.getShopkey());
            notAccountListAsyncTask.setNotAccountListener(this);
            notAccountListAsyncTask.execute();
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
     * The adapter receives this handler. A message with what 0 reloads the data from the network,
     * and other codes are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    initData();
                    break;
            }
        }
    };

    @Override
    public void notAccountListResult(ArrayList<AccountModel> accountListModels) {
        // A null list and a zero-size list both fall to the empty panel. Otherwise a new adapter
        // is built on every result, with 1 as its last argument, and group 0 is expanded.
        if (accountListModels != null && accountListModels.size() != 0) {
            empty_layout.setVisibility(View.GONE);
            network_none.setVisibility(View.GONE);
            notAccountListView.setVisibility(View.VISIBLE);
            expandableListViewAdapter = new ExpandableListViewAdapter(this, accountListModels,mHandler,1);
            notAccountListView.setAdapter(expandableListViewAdapter);
            notAccountListView.expandGroup(0);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            network_none.setVisibility(View.GONE);
            notAccountListView.setVisibility(View.GONE);
        }
    }


}
