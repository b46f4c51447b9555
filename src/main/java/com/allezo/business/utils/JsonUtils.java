/*
 * Keeps one lazily created shared instance and reads a single top-level key from a JSON object
 * string.
 */
package com.allezo.business.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JsonUtils jsonUtils = null;
    public static JsonUtils getInstance(){
        if (jsonUtils == null){
            jsonUtils = new JsonUtils();
        }
        return jsonUtils;
    }
    public String parserJson(String jsonStr, String parserName){
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            // A missing key, a JSON null value and unparsable input all yield null.
            if(!jObject.isNull(parserName)){
                return jObject.getString(parserName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
