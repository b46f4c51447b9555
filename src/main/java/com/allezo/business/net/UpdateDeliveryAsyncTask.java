/*
 * Sends shipping details for one order (send time, delivery type, logistics company and waybill
 * code) and reports the server's code value with the order code to a listener.
 * updateDeliveryRequest adds the logged-in user's token from XFJYUtils.loginInfoModel, so a login
 * must have filled that model before the task runs. doInBackground sends the XML through
 * CommonApplication.getInfo with argument 6, and onPostExecute parses a non-null reply with
 * GetOrderCodeValueAnalysis. On a null reply the listener is called unchecked, so it must be set
 * before execute.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetOrderCodeValueAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新发货信息
 */
public class UpdateDeliveryAsyncTask extends AsyncTask<Void, Void, String> {

	private String ordercode, sendtime, sendtype, logisticscompany,
			waybillcode;
	private Context context;
	private UpdateDeliveryListener updateDeliveryListener;

	public UpdateDeliveryAsyncTask(Context context, String ordercode,
			String sendtime, String sendtype, String logisticscompany,
			String waybillcode) {
		this.context = context;
		this.ordercode = ordercode;
		this.sendtime = sendtime;
		this.sendtype = sendtype;
		this.logisticscompany = logisticscompany;
		this.waybillcode = waybillcode;
	}

	/**
	 * 获取更新发货请求XML
	 * 
	 * @return
	 */
	public String updateDeliveryRequest() {
		// The header uses the comment module constant with the batch-update action.
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,
				XFJYUtils.UPDATE_BATCH_INFO);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("ordercode", ordercode);
		parameterMap.put("sendtime", sendtime);
		parameterMap.put("sendtype", sendtype);
		// The token is read when the request is built on the background thread, not when the task
		// is constructed.
		parameterMap.put("token", XFJYUtils.loginInfoModel.getToken());
		parameterMap.put("logisticscompany", logisticscompany);
		parameterMap.put("waybillcode", waybillcode);

		return XmlUtils.createXML(headModel, parameterMap, true,
				true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String result = null;
		try {
			result = CommonApplication.getInfo(context,
					updateDeliveryRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String resultCode = getOrderCodeValueAnalysis.getOrderValue();
			if (updateDeliveryListener != null) {
				// The order code is passed back, so a listener shared by several tasks can match
				// each result to its order.
				updateDeliveryListener.updateDeliveryResult(resultCode,
						ordercode);
			}
		} else {
			// A null result code tells the listener that the request failed with an IOException.
			updateDeliveryListener.updateDeliveryResult(null, ordercode);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface UpdateDeliveryListener {
		public void updateDeliveryResult(String result, String orderCode);
	}

	public UpdateDeliveryListener getUpdateDeliveryListener() {
		return updateDeliveryListener;
	}

	public void setUpdateDeliveryListener(
			UpdateDeliveryListener updateDeliveryListener) {
		this.updateDeliveryListener = updateDeliveryListener;
	}
}
