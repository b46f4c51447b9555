/*
 * Fetches the server time as a JSON reply and passes its timeNow field to an optional listener. It
 * shows no dialog and holds no Activity, unlike the XML tasks beside it.
 */
package com.allezo.business.net;

import android.os.AsyncTask;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.utils.JsonUtils;
import com.allezo.business.utils.XFJYUtils;

public class QueryServerTimeFromNet extends AsyncTask<Void, Void, String> {
    private GetServerTimeListener getServerTimeListener;
    private String type;

    public QueryServerTimeFromNet(String type) {
        this.type = type;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The type given to the constructor goes into the URL built by XFJYUtils.queryServerTime.
        String resultJson = CommonApplication.getJson(XFJYUtils.queryServerTime(type));

        // Only the timeNow field is kept, so the listener receives that value and not the full
        // JSON.
        resultJson = JsonUtils.getInstance().parserJson(resultJson, "timeNow");
        return resultJson;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Without a listener, the result is dropped.
        if (getServerTimeListener != null) {
            getServerTimeListener.getServerTimeResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetServerTimeListener getGetServerTimeListener() {
        return getServerTimeListener;
    }

    public void setGetServerTimeListener(GetServerTimeListener getServerTimeListener) {
        this.getServerTimeListener = getServerTimeListener;
    }

    public interface GetServerTimeListener {
        void getServerTimeResult(String result);
    }

}
