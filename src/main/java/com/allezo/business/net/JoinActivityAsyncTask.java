/*
 * Submits the shop's entry into a released promotion, with its time window, discount rule text and
 * optionally a list of goods, while a loading dialog is shown. doInBackground builds the request,
 * sends it through CommonApplication.getInfo and reduces the reply to a ResultModel with
 * GetResultCodeAnalysis. onPostExecute closes the dialog first and then notifies the listener. The
 * context passed in must be an Activity, or the constructor's cast fails.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 参加活动
 */
public class JoinActivityAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	/**
	 * activitytitle is not sent under its own name; it goes out as discountdescribe. The other six
	 * values keep their field names as request keys.
	 */
	private String activityreleaseid, activitytypesign, shopkey, begintime, endtime, discountruledetail, activitytitle;
	/**
	 * May be null. A null list selects the plain createXML request, while an empty non-null list
	 * still goes through createXML2.
	 */
	private ArrayList<GoodsModel> goodslist;
	private JoinActivityListener joinActivityListener;

	public JoinActivityAsyncTask(Context context, String activityreleaseid, String activitytypesign, String shopkey, String begintime, String endtime, String discountruledetail, String activitytitle, ArrayList<GoodsModel> goodslist) {
		this.activity = (Activity) context;
		this.activityreleaseid = activityreleaseid;
		this.activitytypesign = activitytypesign;
		this.shopkey = shopkey;
		this.begintime = begintime;
		this.endtime = endtime;
		this.discountruledetail = discountruledetail;
		this.activitytitle = activitytitle;
		this.goodslist = goodslist;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 参加活动请求XML
	 */
	private String joinActivityRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.JOIN_ACTIVITY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityreleaseid", activityreleaseid);
		params.put("activitytypesign", activitytypesign);
		params.put("shopkey", shopkey);
		params.put("begintime", begintime);
		params.put("endtime", endtime);
		params.put("discountruledetail", discountruledetail);
		// 用户端显示的优惠明细，与修改规则时同名
		params.put("discountdescribe", activitytitle);
		// 有商品列表时随请求发送goodslist(同UpdateActivityRuleAsyncTask)
		if (goodslist != null) {
			return XmlUtils.createXML2(headModel, params, false, true, null, null, goodslist);
		}
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// The request, including any goods list, is built here on the background thread, so
			// the caller should not change the list while the task runs.
			String resultStr = CommonApplication.getInfo(activity, joinActivityRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// When the Activity is finishing, the dismiss is skipped, yet the listener is still
		// notified.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (joinActivityListener != null) {
			joinActivityListener.joinActivityResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show is skipped when the Activity is finishing or the dialog is already visible.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setJoinActivityListener(JoinActivityListener joinActivityListener) {
		this.joinActivityListener = joinActivityListener;
	}

	public interface JoinActivityListener {
		void joinActivityResult(ResultModel resultModel);
	}
}
