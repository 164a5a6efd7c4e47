/*
 * Collects string parameters and serializes them, sorted by key, either as a query-style string or
 * as a JSON object with an added "sign". getRequestBody calls getSign, which calls
 * getRequestParams, so the sign covers exactly the fields in the body, not itself. The sign is an
 * HMAC-SHA1 keyed with the app key from DataManager.
 */
package com.velberia.android.marvelous.utils;

import android.text.TextUtils;

import com.velberia.android.marvelous.manager.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();

    public RequestParams() {

    }

    public void put(String key, int value) {
        paramsMap.put(key, String.valueOf(value));
    }

    /**
     * Null or empty values are skipped, so they are neither sent nor signed, while the int
     * overload always stores its value.
     */
    public void put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

    /**
     * For example, params b=2 and a=1 give "a=1&b=2", since substring(1) drops the leading '&'.
     * With no params the buffer is empty and substring(1) throws, and because getSign calls this
     * outside its try, the exception reaches the caller.
     */
    public String getRequestParams() {
        ArrayList<String> keyList = new ArrayList<>();
        keyList.addAll(paramsMap.keySet());
        Collections.sort(keyList);
        StringBuffer sb = new StringBuffer();
        for (String key : keyList) {
            sb.append("&").append(key).append("=").append(paramsMap.get(key));
        }
        return sb.substring(1);
    }

    public String getSign() {
        String signStr = getRequestParams();
        String sign = "";
        try {
            // Any exception from the HMAC step is printed and leaves sign as the empty string.
            sign = SHA1Util.HmacSHA1EncryptByte(signStr, DataManager.getInstance().getAppkey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    public String getRequestBody() {
        ArrayList<String> keyList = new ArrayList<>();
        keyList.addAll(paramsMap.keySet());
        Collections.sort(keyList);
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : keyList) {
                jsonObject.put(key, paramsMap.get(key));
            }
            // The sign is added last and computed over the same sorted key-value pairs placed in
            // the JSON.
            jsonObject.put("sign", getSign());
        } catch (JSONException e ) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
