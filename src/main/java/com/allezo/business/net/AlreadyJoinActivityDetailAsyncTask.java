/*
 * Fetches the detail of a joined activity for one fromnum to tonum range and passes the parsed
 * AlreadyJoinDetailModel to a listener. onPreExecute shows a loading dialog. doInBackground builds
 * the XML from the stored ids, shop key and range, sends it through CommonApplication.getInfo and
 * parses the reply. onPostExecute closes the dialog and reports the result. An AsyncTask runs only
 * once, so each further range needs a new task.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetAlreadyJoinDetailAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.AlreadyJoinDetailModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 已参加活动的详情(含折扣商品，分页)
 */
public class AlreadyJoinActivityDetailAsyncTask extends AsyncTask<Void, Void, AlreadyJoinDetailModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String activityreleaseid, shopkey, fromnum, tonum, id;
	private AlreadyJoinActivityDetailListener alreadyJoinActivityDetailListener;

	/**
	 * The range values are strings sent unchanged; nothing checks that they are numeric or that
	 * fromnum is below tonum.
	 */
	public AlreadyJoinActivityDetailAsyncTask(Context context, String activityreleaseid, String shopkey, String fromnum, String tonum, String id) {
		this.activity = (Activity) context;
		this.activityreleaseid = activityreleaseid;
		this.shopkey = shopkey;
		this.fromnum = fromnum;
		this.tonum = tonum;
		this.id = id;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 已参加活动详情请求XML
	 */
	private String alreadyJoinDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.ACTIVITY_DETAIL_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityreleaseid", activityreleaseid);
		params.put("shopkey", shopkey);
		params.put("fromnum", fromnum);
		params.put("tonum", tonum);
		// id 为已参加活动列表项的id
		params.put("id", id);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected AlreadyJoinDetailModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		AlreadyJoinDetailModel result = null;
		try {
			// The request string is built here on the worker thread, right before the blocking
			// getInfo call.
			String resultStr = CommonApplication.getInfo(activity, alreadyJoinDetailRequest(), 1);
			result = new GetAlreadyJoinDetailAnalysis(resultStr).getDetail();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(AlreadyJoinDetailModel result) {
		super.onPostExecute(result);
		// The dialog is dismissed only while the activity is alive, but the listener is called
		// either way.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (alreadyJoinActivityDetailListener != null) {
			alreadyJoinActivityDetailListener.activityDetailResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setAlreadyJoinActivityDetailListener(AlreadyJoinActivityDetailListener alreadyJoinActivityDetailListener) {
		this.alreadyJoinActivityDetailListener = alreadyJoinActivityDetailListener;
	}

	public interface AlreadyJoinActivityDetailListener {
		void activityDetailResult(AlreadyJoinDetailModel alreadyJoinDetailModel);
	}
}
