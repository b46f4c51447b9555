/*
 * Sends one request to cancel a shop's activity entry, identified by activityshopid,
 * activitytypesign and shopkey, and reports the parsed ResultModel to a listener. A loading dialog
 * is shown before the work and dismissed after it, each only while the activity is not finishing.
 * The flow and module constant match CloseActivityAsyncTask. However, this constructor takes
 * activitytypesign before shopkey, while that one takes shopkey first, so moving a call between
 * them needs care.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetResultCodeAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 取消参加活动(未审核通过)
 */
public class CancelActivityAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String activityshopid, activitytypesign, shopkey;
	private CancelActivityListener cancelActivityListener;

	/**
	 * Arguments run activityshopid, activitytypesign, shopkey; all three are stored without
	 * checks, and the context is cast to Activity.
	 */
	public CancelActivityAsyncTask(Context context, String activityshopid, String activitytypesign, String shopkey) {
		this.activity = (Activity) context;
		this.activityshopid = activityshopid;
		this.activitytypesign = activitytypesign;
		this.shopkey = shopkey;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 取消活动请求XML
	 */
	private String cancelActivityRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.CANCEL_ACTIVITY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityshopid", activityshopid);
		params.put("activitytypesign", activitytypesign);
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, cancelActivityRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// isFinishing guards the dismiss so the dialog of a closing activity is left alone.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (cancelActivityListener != null) {
			cancelActivityListener.cancelActivityResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setCancelActivityListener(CancelActivityListener cancelActivityListener) {
		this.cancelActivityListener = cancelActivityListener;
	}

	public interface CancelActivityListener {
		void cancelActivityResult(ResultModel resultModel);
	}
}
