/*
 * Marks an order's print status on the server and passes the parsed result model to a listener.
 * updatePrintStuRequest sends CommonApplication.USER_KEY under the key token, together with the
 * order code. doInBackground posts it through CommonApplication.getInfo with argument 1, and
 * onPostExecute parses the reply with GetResultCodeAnalysis. The listener is called in every case,
 * with null for a failed request or a parsing exception, so it must be set before execute.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetResultCodeAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新打印状态
 */
public class UpdatePrintStuAsyncTask extends AsyncTask<Void, Void, String> {

	private String ordercode;
	private Context context;
	private UpdatePrintStatusListener updatePrintStatusListener;

	public UpdatePrintStuAsyncTask(Context context, String ordercode) {

		this.context = context;
		this.ordercode = ordercode;
	}

	/**
	 * 获取更新打印状态请求XML
	 * 
	 * @return
	 */
	public String updatePrintStuRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.printerdata,
				XFJYUtils.updatePrintStu);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// The value goes under the key token but comes from USER_KEY, read when the request is
		// built.
		parameterMap.put("token", CommonApplication.USER_KEY);
		parameterMap.put("ordercode", ordercode);
		return XmlUtils.createXML(headModel, parameterMap, false,
				true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String result = null;
		try {
			result = CommonApplication.getInfo(context,
					updatePrintStuRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An exception thrown by parsing, or by the listener itself, lands in the catch, which
		// calls the listener again with null.
		try {
			if (result != null) {
				GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
						result);
				ResultModel resultModel = getResultCodeAnalysis.getResultCode();
				updatePrintStatusListener.onResult(resultModel);
			} else {

				updatePrintStatusListener.onResult(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updatePrintStatusListener.onResult(null);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	public interface UpdatePrintStatusListener {
		public void onResult(ResultModel result);
	}

	public UpdatePrintStatusListener getUpdatePrintStatusListener() {
		return updatePrintStatusListener;
	}

	public void setUpdatePrintStatusListener(
			UpdatePrintStatusListener updatePrintStatusListener) {
		this.updatePrintStatusListener = updatePrintStatusListener;
	}

}
