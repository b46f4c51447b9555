/*
 * Loads one page of the shop's orders for one order status in the background. The parsed
 * ShopOrderListResultModel goes to a listener together with the status that was requested. The
 * token is not a constructor argument: it is read from XFJYUtils.loginInfoModel when
 * doInBackground builds the request, so a login must have filled that model before the task runs.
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
 * 店铺订单列表(按订单状态，分页)
 */
public class GetShopOrderListAsyncTask extends AsyncTask<Void, Void, ShopOrderListResultModel> {
	private Context context;
	private String orderstatus, ordercode;
	private int fromnum, tonum;
	private boolean isapp;
	private GetShopOrderGoodsListener getShopOrderGoodsListener;

	public GetShopOrderListAsyncTask(Context context, String orderstatus, String ordercode, int fromnum, int tonum, boolean isapp) {
		this.context = context;
		this.orderstatus = orderstatus;
		this.ordercode = ordercode;
		this.fromnum = fromnum;
		this.tonum = tonum;
		this.isapp = isapp;
	}

	/**
	 * 订单列表请求XML
	 */
	private String shopOrderListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PC_ORDERLIST);
		Map<String, Object> params = new HashMap<String, Object>();
		// This is read on the background thread at request time, not at construction; if
		// loginInfoModel is null then, this line throws NullPointerException.
		params.put("token", XFJYUtils.loginInfoModel.getToken());
		params.put("orderstatus", orderstatus);
		params.put("ordercode", ordercode);
		params.put("fromnum", String.valueOf(fromnum));
		params.put("tonum", String.valueOf(tonum));
		// isapp true is sent as "1" and false as "0".
		params.put("isapp", isapp ? "1" : "0");
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ShopOrderListResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ShopOrderListResultModel result = null;
		try {
			// Passes 6 as the last getInfo argument, the same value WaitPickOrderListAsyncTask
			// uses for this interface.
			String resultStr = CommonApplication.getInfo(context, shopOrderListRequest(), 6);
			result = new GetShopOrderListAnalysis(resultStr).getShopOrderList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ShopOrderListResultModel result) {
		super.onPostExecute(result);
		// 交回所请求的orderstatus；应答无法解析时为null
		if (getShopOrderGoodsListener != null) {
			// Returning orderstatus lets one listener serving several of these tasks tell which
			// status each result belongs to.
			getShopOrderGoodsListener.shopOrderResult(result, orderstatus);
		}
	}

	public void setGetShopOrderGoodsListener(GetShopOrderGoodsListener getShopOrderGoodsListener) {
		this.getShopOrderGoodsListener = getShopOrderGoodsListener;
	}

	public interface GetShopOrderGoodsListener {
		void shopOrderResult(ShopOrderListResultModel shopOrderListResultModel, String orderstatus);
	}
}
