/*
 * Asks the server for version details of one app type in the background and passes the parsed
 * VersionListModel to a listener on the main thread. It shows no dialog and sends no token, so
 * nothing in it depends on login state.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetVersionDetailAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.VersionListModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 最新版本信息
 */
public class GetVersionDetailAsyncTask extends AsyncTask<Void, Void, VersionListModel> {
	private Context context;
	/**
	 * The only request parameter, sent under the key apptype.
	 */
	private String apptype;
	private GetVersionDetailListener getVersionDetailListener;

	public GetVersionDetailAsyncTask(Context context, String apptype) {
		this.context = context;
		this.apptype = apptype;
	}

	/**
	 * 版本详情请求XML
	 */
	private String versionDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_VERSION_MODULAY, XFJYUtils.INTERFACE_QUERY_VERSION_DETAIL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apptype", apptype);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected VersionListModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		VersionListModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, versionDetailRequest(), 1);
			// The task does not inspect the parsed model; any check on it is left to the listener.
			result = new GetVersionDetailAnalysis(resultStr).getVersionDetail();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(VersionListModel result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getVersionDetailListener != null) {
			getVersionDetailListener.getVersionDetailResult(result);
		}
	}

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setGetVersionDetailListener(GetVersionDetailListener getVersionDetailListener) {
		this.getVersionDetailListener = getVersionDetailListener;
	}

	public interface GetVersionDetailListener {
		void getVersionDetailResult(VersionListModel versionListModel);
	}
}
