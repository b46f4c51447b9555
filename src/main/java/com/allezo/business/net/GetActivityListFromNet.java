/*
 * Fetches one page of a shop's activities, filtered by querytype and bounded by fromnum and tonum,
 * and returns it to a listener together with the caller's loadType. No dialog is shown and the
 * context is never cast. activityListRequest builds the XML, doInBackground sends it and parses
 * the list, and onPostExecute calls back with the list or null.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetActivityListAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.ActivityModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺活动列表(分页)
 */
public class GetActivityListFromNet extends AsyncTask<Void, Void, ArrayList<ActivityModel>> {
	private Context context;
	private String shopkey, querytype, fromnum, tonum;
	private int loadType;
	private GetActivityListener getActivityListener;

	public GetActivityListFromNet(Context context, String shopkey, String querytype, String fromnum, String tonum, int loadType) {
		// loadType 不发送，原样交回监听(刷新/加载更多)
		this.context = context;
		this.shopkey = shopkey;
		this.querytype = querytype;
		this.fromnum = fromnum;
		this.tonum = tonum;
		this.loadType = loadType;
	}

	/**
	 * 活动列表请求XML
	 */
	private String activityListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.ACTIVITY_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		// querytype："0" 可参加，"1" 已参加，"2" 已结束
		params.put("shopkey", shopkey);
		params.put("querytype", querytype);
		// fromnum and tonum are passed as strings exactly as given; this code does no range or
		// order check on them.
		params.put("fromnum", fromnum);
		params.put("tonum", tonum);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<ActivityModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<ActivityModel> result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, activityListRequest(), 1);
			// Only an IOException is caught; it leaves result null.
			result = new GetActivityListAnalysis(resultStr).getActivityList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<ActivityModel> result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getActivityListener != null) {
			// Returning loadType with the list lets overlapping page requests be matched to the
			// action that started each one.
			getActivityListener.activityListResult(result, loadType);
		}
	}

	public void setGetActivityListener(GetActivityListener getActivityListener) {
		this.getActivityListener = getActivityListener;
	}

	public interface GetActivityListener {
		void activityListResult(ArrayList<ActivityModel> activityList, int loadType);
	}
}
