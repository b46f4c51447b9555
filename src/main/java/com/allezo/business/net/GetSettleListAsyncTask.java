/*
 * Loads settled amounts per month for the given token and returns the parsed SettleFaModel to a
 * listener. The constructor prepares the loading dialog, onPreExecute shows it, doInBackground
 * sends the XML that settleListRequest builds from token and num, and onPostExecute closes the
 * dialog and then calls back.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetSettleListAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.SettleFaModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 近几月结算金额(折线图)
 */
public class GetSettleListAsyncTask extends AsyncTask<Void, Void, SettleFaModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String token, num;
	private GetSettleListListener getSettleListListener;

	public GetSettleListAsyncTask(Context context, String token, String num) {
		// Needs an Activity; the cast throws for other contexts, and the dialog steps later call
		// isFinishing on it.
		this.activity = (Activity) context;
		this.token = token;
		this.num = num;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 结算金额请求XML
	 */
	private String settleListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE, XFJYUtils.QUERY_SETTLE_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// 最多返回的月数
		params.put("num", num);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected SettleFaModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		SettleFaModel result = null;
		try {
			// Only an IOException is caught here; the result stays null and the listener is still
			// called.
			String resultStr = CommonApplication.getInfo(activity, settleListRequest(), 6);
			result = new GetSettleListAnalysis(resultStr).getSettleList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(SettleFaModel result) {
		super.onPostExecute(result);
		// Touches the dialog only while the activity is not finishing and the dialog is showing.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (getSettleListListener != null) {
			getSettleListListener.settleListResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setGetSettleListListener(GetSettleListListener getSettleListListener) {
		this.getSettleListListener = getSettleListListener;
	}

	public interface GetSettleListListener {
		void settleListResult(SettleFaModel settleFaModel);
	}
}
