/*
 * Logs the user out through a JSON endpoint instead of the XML interface the other tasks use.
 * doInBackground fetches the URL built by XFJYUtils.userLogoutUrl from the token and shop key. It
 * parses resultcode and resultdesc into a UserModel, and onPostExecute passes that model to the
 * listener. The task holds no Context and shows no dialog.
 */
package com.allezo.business.net;

import android.os.AsyncTask;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.UserModel;
import com.allezo.business.utils.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录
 */
public class LogoutAsyncTask extends AsyncTask<Void, Void, UserModel> {

	private String token;
	private String shopkey;
	private LogoutListener logoutListener;

	public LogoutAsyncTask(String token, String shopkey) {
		this.token = token;
		this.shopkey = shopkey;
	}

	@Override
	protected UserModel doInBackground(Void... params) {
		String jsonResult = CommonApplication.getJson(XFJYUtils.userLogoutUrl(token, shopkey));
		return parserJson(jsonResult);
	}

	/**
	 * json解析，应答为null或无法解析时各字段为空(不返回null)
	 */
	private UserModel parserJson(String jsonResult) {
		UserModel userModel = new UserModel();
		try {
			if (null != jsonResult) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				// isNull is true for a missing key and for a JSON null, so either case leaves that
				// field unset; for example, {"resultcode":"0"} yields code "0" and no description.
				if (!jsonObject.isNull("resultcode")) {
					userModel.setResultCode(jsonObject.getString("resultcode"));
				}
				if (!jsonObject.isNull("resultdesc")) {
					userModel.setResultDesc(jsonObject.getString("resultdesc"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userModel;
	}

	@Override
	protected void onPostExecute(UserModel result) {
		super.onPostExecute(result);
		// The model passed here is never null, so the listener can only tell a failed request
		// apart by checking the fields.
		if (logoutListener != null) {
			logoutListener.logoutResult(result);
		}
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public interface LogoutListener {
		void logoutResult(UserModel userModel);
	}
}
