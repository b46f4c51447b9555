/*
 * Loads the rule details of one activity a shop can join, identified by activityreleaseid, and
 * returns the parsed model to a listener. The constructor makes the loading dialog, onPreExecute
 * shows it, doInBackground sends joinActivityDetailRequest's XML and parses the detail, and
 * onPostExecute closes the dialog and calls back. No token or shopkey goes into this request, only
 * the activity's release id.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetJoinActivityDetailAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.JoinActivityModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 可参加活动的详情(规则)
 */
public class GetJoinActivityDetailAsyncTask extends AsyncTask<Void, Void, JoinActivityModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String activityreleaseid;
	private JoinActivityDetailListener joinActivityDetailListener;

	public GetJoinActivityDetailAsyncTask(Context context, String activityreleaseid) {
		// The Activity cast is required for the isFinishing checks and fails for any other Context
		// type.
		this.activity = (Activity) context;
		this.activityreleaseid = activityreleaseid;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 活动规则请求XML
	 */
	private String joinActivityDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.ACTIVITY_RULE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityreleaseid", activityreleaseid);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected JoinActivityModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		JoinActivityModel result = null;
		try {
			// Builds and sends the request off the UI thread; an IOException is printed and leaves
			// result null.
			String resultStr = CommonApplication.getInfo(activity, joinActivityDetailRequest(), 1);
			result = new GetJoinActivityDetailAnalysis(resultStr).getDetail();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(JoinActivityModel result) {
		super.onPostExecute(result);
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (joinActivityDetailListener != null) {
			joinActivityDetailListener.joinActivityDetailResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Does not show the dialog a second time if it is already visible.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setJoinActivityDetailListener(JoinActivityDetailListener joinActivityDetailListener) {
		this.joinActivityDetailListener = joinActivityDetailListener;
	}

	public interface JoinActivityDetailListener {
		void joinActivityDetailResult(JoinActivityModel joinActivityModel);
	}
}
