/*
 * Loads and shows one message, identified by the "id" and "istype" intent extras. getSysMessage
 * checks connectivity and either shows the no-network panel or runs GetSysMessage. That task
 * builds an XML request from id, istype and the login token, fetches it off the UI thread and
 * parses it into a UserSysMessageModel. onPostExecute fills the title, content and date views and
 * dismisses the loading dialog that onPreExecute showed. The reload button runs the same path
 * again.
 */
package com.allezo.business.main;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.analysis.GetSystemMessageDetailAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.UserSysMessageModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @description: 用户系统消息详情首页
 */
public class UserSystemMessageDetail extends BaseActivity implements View.OnClickListener {

	private String id;//id
	private String istype;//消息类型
	private TextView title;//标题
	private TextView content;//内容
	private TextView date;//发送时间
	private TextView look_wap;
	private Dialog loadingDialog;
	private LinearLayout container;
	private LinearLayout network_none;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getExtras().getString("id");
		istype = getIntent().getExtras().getString("istype");
		setContentView(R.layout.user_system_message_detail);
		setClickListener(this);
		initBaseView();
		// Must be created before initView, because initView starts the task whose onPreExecute
		// shows this dialog.
		loadingDialog = Common.LoadingDialog(this);
		initView();
	}
	
	private void initView(){
		showLeftImg(R.drawable.bbs_return);
		// istype must not be null here. Values other than "0" and "4" leave the title text unset.
		if(istype.equals("0")){//istype消息类型  0 为系统消息
			setTitleText("系统消息");
		}else if(istype.equals("4")){//istype消息类型  4 为活动消息
			setTitleText("活动消息");
		}
		title = (TextView) findViewById(R.id.title_txt);
		content = (TextView) findViewById(R.id.content_txt);
		date = (TextView) findViewById(R.id.date_txt);
		
		look_wap = (TextView) findViewById(R.id.look_wap);
		look_wap.setOnClickListener(this);
		look_wap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		look_wap.setVisibility(View.GONE);
		network_none = (LinearLayout) findViewById(R.id.network_none_messagedetail);
		findViewById(R.id.reload).setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.container_messagedetail);
		
		// The detail loads once per onCreate, not on every resume as the list does.
		getSysMessage();
	}
	
	private void getSysMessage() {
		if(Tools.getNetWrokState(this)==NET_WORK_NOCONNECT){
			network_none.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
		}else {
			new GetSysMessage().execute((Void) null);
		}
	}
	
	private String getSysRequestStr() {
		// The header carries the module and operation codes, and the map carries the message id,
		// its type and the user token under "userkey".
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_SYSTEM_MESSAGE_DETAIL);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("istype", istype);
		map.put("userkey",XFJYUtils.loginInfoModel.getToken());
		return XmlUtils.createXML(headModel, map, false, true, null, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.reload:// 网络请求
			getSysMessage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询系统消息详情
	 */
	private class GetSysMessage extends AsyncTask<Void, Void, UserSysMessageModel> {

		@Override
		protected UserSysMessageModel doInBackground(Void... params) {
			UserSysMessageModel messageModel = null;
			try {
				String resultStr = CommonApplication.getInfo(UserSystemMessageDetail.this, getSysRequestStr(), 1);
				GetSystemMessageDetailAnalysis getSystemMessageDetailAnalysis = new GetSystemMessageDetailAnalysis(resultStr);
				messageModel = getSystemMessageDetailAnalysis.getMessageModel();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return messageModel;
		}

		@Override
		protected void onPostExecute(UserSysMessageModel userSysMessageModel) {// 在doInBanckground执行完成后执行，它将在UI Thread中执行，所以可以直接对UI进行操作
			super.onPostExecute(userSysMessageModel);
			if (null != userSysMessageModel) {
				container.setVisibility(View.VISIBLE);
				network_none.setVisibility(View.GONE);
				title.setText(userSysMessageModel.getTitle());
				// The leading spaces indent the first line of the content text.
				content.setText("      "+userSysMessageModel.getContent());
				date.setText(userSysMessageModel.getSendtime());
			}
			// Dismissed whether or not a model arrived, so a failed request does not leave the
			// dialog on screen.
			loadingDialog.dismiss();// 提交完成，加载框隐藏
		}

		@Override
		protected void onPreExecute() {// 该方法在doInBackground之前执行，它将在UI Thread中执行，所以可以直接对UI进行操作。
			super.onPreExecute();
			loadingDialog.show();
		}
	}
	
}
