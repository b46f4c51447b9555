/*
 * Updates the refund state of one order item, adding fields for the goods order, return address
 * and a timer-task flag, and reports the server's code together with the requested refund status.
 * It shows no dialog, so it works with any Context. updateRefundRequest builds the XML under the
 * same refund module and update-refund action as ShopAggreeRefundAsyncTask, but with nine
 * parameters. doInBackground sends it through CommonApplication.getInfo with argument 6, and
 * onPostExecute parses a non-null reply with GetOrderCodeValueAnalysis. A failed request yields
 * null and no callback.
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

public class ShopUpdateRefundAsyncTask extends AsyncTask<Void, Void, String> {
	
	
	private String userkey,ordercode,skukey,refundstatus,refuseexplain,refundtype,address,goodsordercode,istime;
	private Context context;
	private UpdateShopRefundListener updateShopRefundListener;

	
	/**
	 * Parameter order differs from field order: goodsordercode comes before refundstatus, and
	 * address before refundtype, so callers must pass them positionally as declared here.
	 */
	public ShopUpdateRefundAsyncTask(Context context,String userkey,String ordercode,String skukey,String goodsordercode,String refundstatus,String refuseexplain,String address,String refundtype,String istime){
		this.userkey= userkey;
		this.ordercode= ordercode;
		this.skukey= skukey;
		this.address= address;
		this.goodsordercode= goodsordercode;
		this.refundstatus= refundstatus;
		this.refuseexplain= refuseexplain;
		this.refundtype= refundtype;
		this.istime = istime;
		this.context = context;
	}

	public String updateRefundRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.UPDATE_REFUND_INFO);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("userkey", userkey);
		parameterMap.put("ordercode", ordercode);
		parameterMap.put("skukey", skukey);
		parameterMap.put("goodsordercode", goodsordercode);
		parameterMap.put("refundstatus", refundstatus);
        parameterMap.put("refuseexplain", refuseexplain);
        parameterMap.put("address", address);
        parameterMap.put("refundtype", refundtype);
        // The istime value is sent under the key istimertask, not istime.
        parameterMap.put("istimertask", istime);
		return XmlUtils.createXML(headModel, parameterMap, true,
				true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String result = null ;
		try {
			result = CommonApplication.getInfo(context, updateRefundRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(result);
			String codevalue = getOrderCodeValueAnalysis.getOrderValue();
			if (updateShopRefundListener != null) {
				// The refund status sent is echoed back, so the listener can tell which change
				// this reply belongs to without keeping its own state.
				updateShopRefundListener.updateShopRefundResult(codevalue, refundstatus);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public UpdateShopRefundListener getUpdateShopRefundListener() {
		return updateShopRefundListener;
	}

	public void setUpdateShopRefundListener(
			UpdateShopRefundListener updateShopRefundListener) {
		this.updateShopRefundListener = updateShopRefundListener;
	}

	public interface UpdateShopRefundListener {
		public void updateShopRefundResult(String codeValue,String refundStatus);
	}
}
