/*
 * Loads one page of orders with a given status in the background and hands the parsed
 * ShopOrderListResultModel to a listener. It calls the same module and interface as
 * GetShopOrderListAsyncTask but sends no isapp flag. Its listener receives only the result, not
 * the status that was requested. No dialog is shown.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetShopOrderListAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ShopOrderListResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 待拣货订单列表(分页)
 */
public class WaitPickOrderListAsyncTask extends AsyncTask<Void, Void, ShopOrderListResultModel> {
	private Context context;
	private String orderstatus, ordercode;
	/**
	 * Page bounds go out as decimal strings; for example, 0 and 9 become "0" and "9".
	 */
	private int fromnum, tonum;
	private WaitPickOrderListListener waitPickOrderListListener;

	public WaitPickOrderListAsyncTask(Context context, String orderstatus, String ordercode, int fromnum, int tonum) {
		this.context = context;
		this.orderstatus = orderstatus;
		this.ordercode = ordercode;
		this.fromnum = fromnum;
		this.tonum = tonum;
	}

	/**
	 * 待拣货订单请求XML
	 */
	private String waitPickOrderRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PC_ORDERLIST);
		// loginInfoModel must be non-null when doInBackground runs, because the next line reads it
		// without a check.
		Map<String, Object> params = new HashMap<String, Object>();
		// token取自登录信息(同UpdateDeliveryAsyncTask)
		params.put("token", XFJYUtils.loginInfoModel.getToken());
		params.put("orderstatus", orderstatus);
		params.put("ordercode", ordercode);
		params.put("fromnum", String.valueOf(fromnum));
		params.put("tonum", String.valueOf(tonum));
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ShopOrderListResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ShopOrderListResultModel result = null;
		try {
			// Passes 6 to getInfo, the same value GetShopOrderListAsyncTask uses for this
			// interface.
			String resultStr = CommonApplication.getInfo(context, waitPickOrderRequest(), 6);
			result = new GetShopOrderListAnalysis(resultStr).getShopOrderList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ShopOrderListResultModel result) {
		super.onPostExecute(result);
		// 应答无法解析时回调null；结果码不为"0"时也交回(调用方提示resultdesc)
		if (waitPickOrderListListener != null) {
			waitPickOrderListListener.waitPickOrderResult(result);
		}
	}

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setWaitPickOrderListListener(WaitPickOrderListListener waitPickOrderListListener) {
		this.waitPickOrderListListener = waitPickOrderListListener;
	}

	public interface WaitPickOrderListListener {
		void waitPickOrderResult(ShopOrderListResultModel shopOrderListResultModel);
	}
}
