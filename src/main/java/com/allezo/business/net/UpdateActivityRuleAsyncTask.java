/*
 * Saves a shop activity's rule (its time window, discount rule and description, and optionally its
 * goods) and reports the server's result model to a listener. The constructor captures all values
 * and a loading dialog, and onPreExecute shows the dialog. doInBackground builds the XML with
 * updateActivityRuleRequest, sends it through CommonApplication.getInfo with argument 1 and parses
 * the reply with GetResultCodeAnalysis. onPostExecute dismisses the dialog and calls the listener,
 * which must be set before execute because it is called unchecked. The listener receives null
 * whenever the request or the parsing throws.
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
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateActivityRuleAsyncTask extends
		AsyncTask<Void, Void, ResultModel> {

	private Activity activity;
	private Dialog loadingDialog;
	private String begintime,endtime,discountruledetail,discountdescribe,activityshopid,shopkey,activitytypesign;
	private UpdateActivityListener updateActivityListener;
	private ArrayList<GoodsModel> goodslist;

	public UpdateActivityRuleAsyncTask(Context context,
			String activityshopid,String activitytypesign,String shopkey,String begintime,String endtime,String discountruledetail,String discountdescribe,ArrayList<GoodsModel> goodslist) {
		this.loadingDialog = Common.LoadingDialog(context);
		// The context is cast to Activity, so a non-Activity context throws here; the dialog was
		// built from the same context one line earlier.
		this.activity = (Activity) context;
		this.activityshopid = activityshopid;
		this.activitytypesign = activitytypesign;
		this.shopkey = shopkey;
		this.begintime = begintime;
		this.endtime = endtime;
		this.discountruledetail = discountruledetail;
		this.discountdescribe = discountdescribe;
		this.goodslist = goodslist;

	}

	/**
	 * Builds the request under the activity module header with the update-rule action.
	 */
	private String updateActivityRuleRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR,
				XFJYUtils.UPDATE_ACTIVITY_RULE);
		Map<String, Object> parameterMap = new HashMap<String, Object>();

		parameterMap.put("activityshopid", activityshopid);
		parameterMap.put("activitytypesign", activitytypesign);
		parameterMap.put("shopkey", shopkey);
		parameterMap.put("begintime", begintime);
		parameterMap.put("endtime", endtime);
		// isapp is always sent as "1", whatever the constructor arguments.
		parameterMap.put("isapp", "1");
		parameterMap.put("discountruledetail", discountruledetail);
		parameterMap.put("discountdescribe", discountdescribe);
		
		String requestStr;
		// A non-null goods list selects createXML2, which receives the list as an extra argument;
		// with null, createXML builds the request from the parameter map alone. An empty list
		// still takes the createXML2 path.
		if (goodslist != null) {
			requestStr = XmlUtils.createXML2(headModel, parameterMap, false,
					true, null, null, goodslist);
		} else {
			requestStr = XmlUtils.createXML(headModel, parameterMap, false,
					true, null, null);
		}
		return requestStr;
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		ResultModel result = null;
		// Catches every Exception, not just IOException, so failures while building the request or
		// parsing the reply also end with a null result.
		try {
			String resultStr = CommonApplication.getInfo(activity,
					updateActivityRuleRequest(), 1);
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
					resultStr);
			result = getResultCodeAnalysis.getResultCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		if (!activity.isFinishing()) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		// Both branches forward the same value, so the listener gets either the parsed model or
		// null.
		if (result != null) {
			updateActivityListener.updateActivityResult(result);
		} else {
			updateActivityListener.updateActivityResult(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing()) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	public interface UpdateActivityListener {
		public void updateActivityResult(ResultModel result);
	}

	public UpdateActivityListener getUpdateActivityListener() {
		return updateActivityListener;
	}

	public void setUpdateActivityListener(
			UpdateActivityListener updateActivityListener) {
		this.updateActivityListener = updateActivityListener;
	}

}
