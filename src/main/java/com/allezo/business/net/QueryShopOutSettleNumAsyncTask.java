/*
 * Fetches a count of shop orders as JSON, using the session token, and delivers it as a UserModel.
 * doInBackground calls getJson and parses the reply with parserJson. onPostExecute passes the
 * model to the listener, if one is set. The model is null when there was no reply or the JSON
 * could not be parsed.
 */
package com.allezo.business.net;

import android.os.AsyncTask;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.UserModel;
import com.allezo.business.utils.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  查询门店出册订单数量
 */
public class QueryShopOutSettleNumAsyncTask extends AsyncTask<Void, Void, UserModel> {
    private QueryShopOutSettleNumListener queryShopOutSettleNumListener;

    @Override
    protected UserModel doInBackground(Void... params) {
        // XFJYUtils.loginInfoModel must already hold a login, because its token is read here on
        // the background thread.
        String jsonResult= CommonApplication.getJson(XFJYUtils.queryShopOutSettleNum(XFJYUtils.loginInfoModel.getToken()));
        return parserJson(jsonResult);
    }

    /**
     * 解析json数据
     */
    private UserModel parserJson(String jsonResult) {
        // A null reply gives null. A reply that parses gives a model whose absent fields keep
        // their default values.
        UserModel userModel = null;
        if (jsonResult != null) {
            userModel = new UserModel();
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field unset. getString returns a numeric count in its text form.
                if (!jsonObject.isNull("count")) {
                    userModel.setCount(jsonObject.getString("count"));
                }
                if (!jsonObject.isNull("resultcode")) {
                    userModel.setResultCode(jsonObject
                            .getString("resultcode"));
                }
                if (!jsonObject.isNull("resultdesc")) {
                    userModel.setResultDesc(jsonObject
                            .getString("resultdesc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON the partly filled model is discarded, so callers get null
                // rather than a model with only some fields set.
                userModel = null;
            }
        }
        return userModel;
    }

    @Override
    protected void onPostExecute(UserModel userModel) {
        super.onPostExecute(userModel);
        // The listener is optional, and without one the result is dropped.
        if (queryShopOutSettleNumListener != null) {
            queryShopOutSettleNumListener.getShopOutSettleNumResult(userModel);
        }
    }

    public void setQueryShopOutSettleNumListener(QueryShopOutSettleNumListener queryShopOutSettleNumListener) {
        this.queryShopOutSettleNumListener = queryShopOutSettleNumListener;
    }

    public interface QueryShopOutSettleNumListener {
        void getShopOutSettleNumResult(UserModel userModel);
    }
}
