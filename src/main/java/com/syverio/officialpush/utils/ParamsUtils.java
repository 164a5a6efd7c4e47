/*
 * Prepares the device-token registration request, made of a signed JSON body and the server URL to
 * post it to. getRequestContent collects the optional ids, the current FCM token, the platform and
 * a UTC timestamp, then signs those fields with SignUtils and adds the hex result as sign.
 * getRequestUrl reads the server base from application metadata and falls back to Config.url.
 */
package com.syverio.officialpush.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syverio.officialpush.entity.Config;
import com.syverio.officialpush.entity.PushParams;

import org.json.JSONObject;

public class ParamsUtils {

    public static String getRequestContent(PushParams pushParams) {

        JSONObject jsonObject = new JSONObject();
        try {

            // Null or empty fields are left out entirely, so they also take no part in the
            // signature.
            if (!TextUtils.isEmpty(pushParams.getUid())) {
                jsonObject.put("uid", pushParams.getUid());
            }

            if (!TextUtils.isEmpty(pushParams.getAppId())) {
                jsonObject.put("appId", pushParams.getAppId());
            }

            if (!TextUtils.isEmpty(pushParams.getChannel())) {
                jsonObject.put("channel", pushParams.getChannel());
            }

            // org.json's put removes the key when the value is null, so a missing token or a null
            // timestamp simply drops that field.
            jsonObject.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("platform", "android");
            jsonObject.put("ts", DateUtils.getUTCTimeStr());
            String signkey = pushParams.getAppKey();

            if (TextUtils.isEmpty(pushParams.getAppKey())) {
                signkey = "appKey";
            }

            // The sign string is built before sign is added, so the signature covers every field
            // except sign itself.
            String signStr = SignUtils.jsonToStringSign(jsonObject);

            byte[] signBytes = SignUtils.HmacSHA1Encrypt(signStr, signkey);
            String sign = SignUtils.bytesToHexString(signBytes);

            jsonObject.put("sign", sign);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // After any failure, the JSON built so far is returned, possibly without sign.
        return String.valueOf(jsonObject);
    }

    public static String getRequestUrl(Context context) {
        String url;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The metadata value must itself be a JSON string; {"pushserver":"S"} gives S followed
            // by /push/device-token/add. A missing metadata bundle, a missing key or invalid JSON
            // throws and falls to the default.
            String sdkenv = appInfo.metaData.getString("com.velberia.xgoversea.sdk_env");
            JSONObject json = new JSONObject(sdkenv);
            url = json.optString("pushserver", Config.url) + "/push/device-token/add";
        } catch (Exception e) {
            Log.w("XG_FCM", "get push server url error. Exception is " + e.getMessage());
            url = Config.url + "/push/device-token/add";
        }
        return url;
    }
}
