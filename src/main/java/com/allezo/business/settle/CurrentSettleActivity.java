/*
 * Lists current settlement records in an expandable list. After the views are looked up, initData
 * shows the offline panel or starts a CurrentSettleAsyncTask with "0" and the shop key, delivering
 * its result to this activity as listener. The result switches between the empty panel and a new
 * adapter. A message with what 0 on the handler given to that adapter repeats the fetch.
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
import com.allezo.business.net.CurrentSettleAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * 
 * @ClassName： CurrentSettleActivity
 * @Description： 本期结算数据显示界面
 */
public class CurrentSettleActivity extends BaseActivity implements View.OnClickListener, CurrentSettleAsyncTask.CurrentSettleListener {

	private ImageView title_left_img;
	private ExpandableListView currentAccountListView;
	private ExpandableListViewAdapter expandableListViewAdapter;
	private LinearLayout empty_layout;
	private LinearLayout network_none;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the activity_not_account layout with AlreadySettleActivity, hence the not_account
		// ids.
		setContentView(R.layout.activity_not_account);
		initBaseView();
		setClickListener(this);
		initView();
		initData();
	}

	/**
	 * @Description： 初始化界面
	 */
	private void initView() {
		setTitleText("当前结算");
		showLeftImg(R.drawable.bbs_return);
		currentAccountListView = (ExpandableListView) findViewById(R.id.not_account_list);
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		title_left_img.setOnClickListener(this);
		network_none = (LinearLayout) findViewById(R.id.network_none_notaccount);
		findViewById(R.id.reload).setOnClickListener(this);
	}

	/**
	 * @Description： 初始化数据
	 */
	private void initData() {
		// Without a connection no task starts; reload or a what-0 handler message retries.
		if (Tools.getNetWrokState(CurrentSettleActivity.this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
			currentAccountListView.setVisibility(View.GONE);
		} else {
			// Requests with "0" and the shop key, so XFJYUtils.loginInfoModel must already be set.
			CurrentSettleAsyncTask currentSettleAsyncTask = new CurrentSettleAsyncTask(CurrentSettleActivity.this, "0",
					XFJYUtils.loginInfoModel.getShopkey());
			currentSettleAsyncTask.setCurrentSettleListener(CurrentSettleActivity.this);
			currentSettleAsyncTask.execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_img:
			CurrentSettleActivity.this.finish();
			break;
		case R.id.reload:
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter receives this handler, so a what-0 message sent through it re-runs initData and
	 * refetches the list; every other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				break;
			default:
				break;
			}
			return;
		}

		;
	};

	@Override
	public void currentSettleListResult(ArrayList<AccountModel> accountListModels) {
		// A null list shows the empty panel just as an empty list does.
		if (accountListModels == null || accountListModels.size() == 0) {
			empty_layout.setVisibility(View.VISIBLE);
			network_none.setVisibility(View.GONE);
			currentAccountListView.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			network_none.setVisibility(View.GONE);
			currentAccountListView.setVisibility(View.VISIBLE);
			// Each result builds a new adapter with mHandler and the number 0, replacing any
			// earlier one.
			expandableListViewAdapter = new ExpandableListViewAdapter(CurrentSettleActivity.this, accountListModels,
					mHandler, 0);
			currentAccountListView.setAdapter(expandableListViewAdapter);
			// Reached only when the list is non-empty, so the first group opens expanded.
			currentAccountListView.expandGroup(0);

		}
	}
}
