/*
 * Fetches the shop home-page counters as JSON and turns them into a MainPageInfoModel for a
 * listener. Unlike the XML tasks, it takes no constructor arguments: the token comes from the
 * static XFJYUtils.loginInfoModel, which must hold the logged-in user before execute runs.
 * doInBackground fetches the JSON and parserJson maps it; onPostExecute calls the listener with
 * the model or null.
 */
package com.allezo.business.net;

import android.os.AsyncTask;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.MainPageInfoModel;
import com.allezo.business.utils.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页信息(今日订单、金额、待处理订单、消息等数量)
 */
public class GetMainInfoFromNet extends AsyncTask<Void, Void, MainPageInfoModel> {
	private MainInfoListener mainInfoListener;

	@Override
	protected MainPageInfoModel doInBackground(Void... params) {
		String jsonResult = CommonApplication.getJson(XFJYUtils.queryMainPageInfo(XFJYUtils.loginInfoModel.getToken()));
		return parserJson(jsonResult);
	}

	/**
	 * 解析json数据，请求失败或结果码不为"0"时为null
	 */
	private MainPageInfoModel parserJson(String jsonResult) {
		if (jsonResult == null) {
			return null;
		}
		MainPageInfoModel mainPageInfoModel = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			// A missing or JSON-null resultcode counts as success; only a present value other than
			// "0" rejects the reply, e.g. {"resultcode":"1"} gives null while {"orderNum":"3"}
			// gives a model with only orderNum set.
			if (!jsonObject.isNull("resultcode") && !jsonObject.getString("resultcode").equals("0")) {
				return null;
			}
			mainPageInfoModel = new MainPageInfoModel();
			// Each field is set only when its key exists and is not JSON null, so absent counters
			// keep the model's defaults.
			if (!jsonObject.isNull("orderNum")) {
				mainPageInfoModel.setOrderNum(jsonObject.getString("orderNum"));
			}
			if (!jsonObject.isNull("orderMoney")) {
				mainPageInfoModel.setOrderMoney(jsonObject.getString("orderMoney"));
			}
			if (!jsonObject.isNull("count")) {
				mainPageInfoModel.setCount(jsonObject.getString("count"));
			}
			if (!jsonObject.isNull("activityNum")) {
				mainPageInfoModel.setActivityNum(jsonObject.getString("activityNum"));
			}
			if (!jsonObject.isNull("pendOrderNum")) {
				mainPageInfoModel.setPendOrderNum(jsonObject.getString("pendOrderNum"));
			}
			if (!jsonObject.isNull("messageNum")) {
				mainPageInfoModel.setMessageNum(jsonObject.getString("messageNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mainPageInfoModel = null;
		}
		return mainPageInfoModel;
	}

	@Override
	protected void onPostExecute(MainPageInfoModel mainPageInfoModel) {
		super.onPostExecute(mainPageInfoModel);
		// 失败时回调null，调用方保留原来的数字
		if (mainInfoListener != null) {
			mainInfoListener.mainInfoResult(mainPageInfoModel);
		}
	}

	public void setMainInfoListener(MainInfoListener mainInfoListener) {
		this.mainInfoListener = mainInfoListener;
	}

	public interface MainInfoListener {
		void mainInfoResult(MainPageInfoModel mainPageInfoModel);
	}
}
