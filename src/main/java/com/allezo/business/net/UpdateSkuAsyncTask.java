/*
 * Saves a goods item's name, promotional title and a list of SKU rows in one request while a
 * loading dialog is shown. updateSkuRequest turns each SKU model into a map of key, name, stock
 * and price. It passes those maps to XmlUtils.createXML under the name skulist; this is the only
 * createXML call in these files whose last two arguments are not null. The parsed result code then
 * goes to the listener after the dialog is dismissed.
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
import com.allezo.business.model.GoodSkuModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改商品名称、促销标题与规格
 */
public class UpdateSkuAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String token, goodskey, goodsname, goodstitle;
	/**
	 * Must not be null: the loop in updateSkuRequest iterates over it directly, and a null list
	 * throws NullPointerException on the background thread.
	 */
	private ArrayList<GoodSkuModel> skulist;
	private UpdateGoodSkuListener updateGoodSkuListener;

	public UpdateSkuAsyncTask(Context context, String token, String goodskey, String goodsname, String goodstitle, ArrayList<GoodSkuModel> skulist) {
		// The cast throws ClassCastException unless the Context is an Activity.
		this.activity = (Activity) context;
		this.token = token;
		this.goodskey = goodskey;
		this.goodsname = goodsname;
		this.goodstitle = goodstitle;
		this.skulist = skulist;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 修改规格请求XML
	 */
	private String updateSkuRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.GOOD_SKU_MODULAR, XFJYUtils.UPDATE_GOOD_SKU);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("goodskey", goodskey);
		params.put("goodsname", goodsname);
		params.put("goodstitle", goodstitle);
		// 只发送修改过的规格，列表可为空
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Each SKU gives one map, in list order; for example, two SKUs give two items, each
		// holding the four getter values as returned.
		for (GoodSkuModel sku : skulist) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("skukey", sku.getSkukey());
			item.put("skuname", sku.getSkuname());
			item.put("skustock", sku.getSkustock());
			item.put("skuprice", sku.getSkuprice());
			items.add(item);
		}
		// The token, goodskey, goodsname and goodstitle travel as ordinary parameters beside the
		// skulist items.
		return XmlUtils.createXML(headModel, params, false, true, "skulist", items);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, updateSkuRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// If the Activity is already finishing, the dismiss is skipped, but the listener is still
		// notified.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (updateGoodSkuListener != null) {
			updateGoodSkuListener.updateSkuResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setUpdateGoodSkuListener(UpdateGoodSkuListener updateGoodSkuListener) {
		this.updateGoodSkuListener = updateGoodSkuListener;
	}

	public interface UpdateGoodSkuListener {
		void updateSkuResult(ResultModel resultModel);
	}
}
