/*
 * Confirms receipt of goods for one order item by sending the user key, order code and SKU key to
 * the server, then passes the server's code value to an optional listener. No dialog is shown, so
 * the task only needs a plain Context. doInBackground builds the XML and calls
 * CommonApplication.getInfo with argument 6. onPostExecute parses a non-null reply with
 * GetOrderCodeValueAnalysis. When the request fails with an IOException the result is null and the
 * listener is never called.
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
 * 商品确认收货
 */
public class ShopReceiveAsyncTask extends
		AsyncTask<Void, Void, String> {
	
	private String pricemarkkey, ordercode, goodsordercode,userkey,skukey,receivertime;
	private Context context;
	private UpdateShopReceiveListener updateShopReceiveListener;

	/**
	 * The context is kept only for the network call, so unlike the dialog-showing tasks it need
	 * not be an Activity.
	 */
	public ShopReceiveAsyncTask(Context context,String userkey, String ordercode,String skukey) {
		this.ordercode = ordercode;
		this.skukey = skukey;
		this.userkey = userkey;
		this.context = context;
	}

	/**
	 * 获取确认收货请求XML
	 * 
	 * @return
	 */
	public String updateReceiverRequest() {
		// Builds the request under the refund module header with the receive action, sending only
		// userkey, ordercode and skukey.
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.SHOP_RECEIVE_INFO);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("userkey", userkey);
		parameterMap.put("ordercode", ordercode);
		parameterMap.put("skukey", skukey);
		return XmlUtils.createXML(headModel, parameterMap,false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String result = null;
		try {
			result = CommonApplication.getInfo(context,
					updateReceiverRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// There is no callback on null, so a caller waiting on the listener hears nothing when the
		// request fails.
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(result);
			String codevalue = getOrderCodeValueAnalysis.getOrderValue();
			if (updateShopReceiveListener != null) {
				updateShopReceiveListener.updateShopReceiveResult(codevalue);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public UpdateShopReceiveListener getUpdateShopReceiveListener() {
		return updateShopReceiveListener;
	}

	public void setUpdateShopReceiveListener(
			UpdateShopReceiveListener updateShopReceiveListener) {
		this.updateShopReceiveListener = updateShopReceiveListener;
	}

	public interface UpdateShopReceiveListener {
		public void updateShopReceiveResult(String codeValue);
	}

}
