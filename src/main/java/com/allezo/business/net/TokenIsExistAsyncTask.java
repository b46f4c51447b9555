/*
 * Asks the server whether a token exists and delivers the parsed result code and description to an
 * optional listener. doInBackground fetches JSON through CommonApplication.getJson, using the
 * value XFJYUtils.queryTokenExist builds from the token, and parserJson turns the reply into a
 * UserModel. The listener is called with a non-null model even when the reply is null or
 * malformed, so callers must inspect its fields.
 */
package com.allezo.business.net;

import android.os.AsyncTask;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.UserModel;
import com.allezo.business.utils.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询token是否存在
 */

public class TokenIsExistAsyncTask extends AsyncTask<Void, Void, UserModel> {
	
	private String token;
    private TokenIsExistListener tokenIsExistListener;
    
    public TokenIsExistAsyncTask(String token){
    	
       this.token = token;
    }
	
	@Override
	protected UserModel doInBackground(Void... params) {
		 String jsonResult = CommonApplication.getJson(XFJYUtils.queryTokenExist(token));
		return parserJson(jsonResult);
	}
	 /**
	  * json解析
	 * @param jsonResult
	 * @return
	 */
	private UserModel parserJson(String jsonResult) {
	        // The model is created before parsing, so a null reply or a JSONException returns an
	        // empty model rather than null.
	        UserModel resultModel = new UserModel();
	        try {
	            if (null != jsonResult) {
	                JSONObject jsonObject = new JSONObject(jsonResult);
	                // isNull is true both for a missing key and for a JSON null, so either case
	                // leaves the field unset.
	                if (!jsonObject.isNull("resultcode")) {
	                	resultModel.setResultCode(jsonObject.getString("resultcode"));
	                }
	                if (!jsonObject.isNull("resultdesc")) {
	                	resultModel.setResultDesc(jsonObject.getString("resultdesc"));
	                }
	            }
	        }catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return resultModel;
	    }
	    /**
	     * 查询token是否存在回调
	     */
	    public interface TokenIsExistListener{
	        public void getTokenIsExistResult(UserModel resultModel);
	    }
	@Override
	protected void onPostExecute(UserModel result) {
		super.onPostExecute(result);
		// Without a listener the result is dropped.
		if (tokenIsExistListener!=null) {
			tokenIsExistListener.getTokenIsExistResult(result);
		}
	}
	
	public void setTokenIsExistListener(TokenIsExistListener tokenIsExistListener){
	    	this.tokenIsExistListener=tokenIsExistListener;
	}
}
