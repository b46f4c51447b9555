/*
 * Lists settled records in an expandable list. onCreate looks up the views, then initData either
 * shows the offline panel or starts an AlreadySettleAsyncTask with "3" and the shop key, and this
 * activity receives that task's result as its listener. The result callback switches between the
 * empty panel and the list, builds a new adapter each time and opens the first group. The back
 * image finishes the screen and reload repeats the fetch.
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
import com.allezo.business.net.AlreadySettleAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * 
 * @ClassName： AlreadySettleActivity 
 * @Description： 已结算数据显示界面
 */
public class AlreadySettleActivity extends BaseActivity implements View.OnClickListener, AlreadySettleAsyncTask.AlreadySettleListener
{

    private ImageView title_left_img;
    private ExpandableListView alreadyAccountListView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private LinearLayout empty_layout;
    private LinearLayout network_none;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shares the activity_not_account layout with CurrentSettleActivity, which is why the list
        // and offline ids below carry not_account names.
        setContentView(R.layout.activity_not_account);
        initBaseView();
        setClickListener(this);
        initView();
        initData();
    }

    /**
     * @Description： 初始化界面
     */
    private void initView()
    {
        setTitleText("已结算");
        showLeftImg(R.drawable.bbs_return);
        title_left_img = (ImageView)findViewById(R.id.title_left_img);
        title_left_img.setOnClickListener(this);
        empty_layout = (LinearLayout)findViewById(R.id.empty_layout);
        alreadyAccountListView = (ExpandableListView)findViewById(R.id.not_account_list);
        network_none = (LinearLayout)findViewById(R.id.network_none_notaccount);
        findViewById(R.id.reload).setOnClickListener(this);
    }

    /**
     * @Description： 初始化数据
     */
    private void initData()
    {
        // Offline hides both the list and the empty panel, and nothing is requested until reload
        // calls this again.
        if (Tools.getNetWrokState(AlreadySettleActivity.this) == NET_WORK_NOCONNECT)
        {
            network_none.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            alreadyAccountListView.setVisibility(View.GONE);
        }
        else
        {
            // Requests with "3" and the shop key, so XFJYUtils.loginInfoModel must already be set
            // when this runs.
            AlreadySettleAsyncTask alreadySettleAsyncTask =
                new AlreadySettleAsyncTask(AlreadySettleActivity.this,
                    "3",
                    XFJYUtils.loginInfoModel.getShopkey());
            alreadySettleAsyncTask.setAlreadySettleListener(AlreadySettleActivity.this);
            alreadySettleAsyncTask.execute();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_left_img:
                AlreadySettleActivity.this.finish();
                break;
            case R.id.reload:
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the adapter below; its switch has no cases, so any message sent to it has no
     * effect.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            }
            return;
        };
    };

    @Override
    public void alreadySettleListResult(ArrayList<AccountModel> accountListModels)
    {
        // A null list shows the empty panel just as an empty list does.
        if (accountListModels == null || accountListModels.size() == 0)
        {
            empty_layout.setVisibility(View.VISIBLE);
            network_none.setVisibility(View.GONE);
            alreadyAccountListView.setVisibility(View.GONE);
        }
        else
        {
            empty_layout.setVisibility(View.GONE);
            network_none.setVisibility(View.GONE);
            alreadyAccountListView.setVisibility(View.VISIBLE);
            // Each result builds a new adapter with this handler and the number 2, replacing any
            // earlier adapter.
            expandableListViewAdapter =
                new ExpandableListViewAdapter(AlreadySettleActivity.this,
                    accountListModels,
                    mHandler,
                    2);
            alreadyAccountListView.setAdapter(expandableListViewAdapter);
            // Reached only after the non-empty check, it opens the first group expanded.
            alreadyAccountListView.expandGroup(0);
        }
    }
}
