/*
 * Registers this device for push with a backend server once Firebase is set up.
 * onApplicationCreate initialises the default FirebaseApp from stored Google parameters, in the
 * main process only. registerNotice then stores the push parameters and, on a background thread,
 * posts them as JSON, retrying up to five times on failure. refreshToken re-posts the stored
 * parameters, and unRegisterNotice deletes the Firebase instance id and token. The singleton's
 * pushParams, channel, context and retryCount are shared between callers and the asynchronous HTTP
 * callbacks.
 */
package com.syverio.officialpush;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.inner.XGFCMPush;
import com.syverio.officialpush.entity.GoogleParams;
import com.syverio.officialpush.entity.PushParams;
import com.syverio.officialpush.utils.HttpUtils;
import com.syverio.officialpush.utils.ParamsUtils;
import com.syverio.officialpush.utils.ProcessUtils;
import com.syverio.officialpush.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmPush implements XGFCMPush {

    private static  FcmPush instance = null;
    public final String TAG = "XG_FCM";
    public Context context;
    /**
     * Stays null until the first registerNotice with non-null params; refreshToken and retries do
     * nothing while it is null.
     */
    private PushParams pushParams = null;//推送参数
    private GoogleParams googleParams;
    public String channel;//渠道
    /**
     * Counts the retries used in the current round; registerNotice and refreshToken reset it, and
     * doRegisterNoticeAgain raises it.
     */
    private int retryCount = 0;//重试次数

    /**
     * 构造函数
     */
    private FcmPush() {
        googleParams = new GoogleParams();
    }

    /**
     * 获取单例
     *
     * @return instance
     */
    public static FcmPush getInstance() {
        if (instance == null) {
            synchronized (FcmPush.class) {
                // A second check inside the lock stops two threads racing on first use from both
                // constructing an instance.
                if (instance == null) {
                    instance = new FcmPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void onApplicationCreate(Context context) {
        Log.d(TAG, "XG_FCM init START.");
        //多进程 避免重复初始化
        if (ProcessUtils.isMainProcess(context)) {
            // When the Google parameters cannot be loaded, this returns before context is set or
            // FirebaseApp is created. Later registrations then pass that unset context to
            // getRequestUrl.
            if (!googleParams.loadData(context)) {
                Log.d(TAG, "XG_FCM init failed.google params is empty.");
                return;
            }
            this.context = context;
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(googleParams.getApiKey());
            builder.setApplicationId(googleParams.getApplicationId());
            builder.setDatabaseUrl(googleParams.getDatabaseUrl());
            builder.setGcmSenderId(googleParams.getGcmSenderId());
            FirebaseApp.initializeApp(context, builder.build());
            Log.d(TAG, "XG_FCM init finished.");
        }
    }

    /**
     * 刷新token
     */
    public void refreshToken() {
        Log.d(TAG,"refreshToken");
        //上次注册过token 才尝试去注册
        if (pushParams != null) {
            // A refresh starts a fresh round of five retries with the parameters from the last
            // registration.
            retryCount = 0;
            doRegisterNotice();
        }
    }

    @Override
    public void registerNotice(String appID, String appKey, String userId, String channel) {
        // Wraps the four values into PushParams and takes the same path as a caller-built object.
        PushParams pushParams = new PushParams();
        pushParams.setAppId(appID);
        pushParams.setAppKey(appKey);
        pushParams.setUid(userId);
        pushParams.setChannel(channel);
        registerNotice(pushParams);
    }

    /**
     * 推送注册
     *
     * @param pushParams 推送参数
     */
    public void registerNotice(PushParams pushParams) {
        Log.d(TAG, "start to register notice.");
        if (pushParams == null) {
            Log.d(TAG, "error to register notice. pushParams is empty.");
            return;
        }
        //新的尝试重新初始化重试次数
        retryCount = 0;
        //赋值
        this.pushParams = pushParams;
        //渠道信息
        if (pushParams.getChannel() != null && !pushParams.getChannel().isEmpty()) {
            this.channel = pushParams.getChannel();
        } else {
            this.channel = SYVERIO.getInstance().getChannelId();
        }
        doRegisterNotice();
        Log.d(TAG, "end to register notice.");
    }

    /**
     * 注册推送
     */
    private void doRegisterNotice() {

        Log.d(TAG, "start to doRegisterNotice.");

        // The request is built and sent on a background thread, so this method returns before any
        // response arrives. pushParams is read only when the task runs, so a newer registerNotice
        // can change what is sent.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // 转成json数据
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String json = ParamsUtils.getRequestContent(pushParams);
                RequestBody requestBody = RequestBody.create(JSON, json);
                //请求
                HttpUtils.post(ParamsUtils.getRequestUrl(context), requestBody, new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.w(TAG, "registerNotice failed. IOException is :" + e.getMessage());
                        doRegisterNoticeAgain();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read once as text. A non-JSON body or a missing code field
                        // lands in the JSONException branch and is retried.
                        String repString = response.body().string();
                        try {
                            //{"msg":"success","code":0}
                            JSONObject responseObj = new JSONObject(repString);
                            int code = responseObj.getInt("code");
                            // Success needs both code 0 and msg equal to success; any other pair,
                            // such as code 0 with another message, is retried.
                            if (code == 0 && "success".equals(responseObj.optString("msg"))) {
                                //注册成功 打印设备token 调试方便
                                String deviceToken = FirebaseInstanceId.getInstance().getToken();
                                Log.d(TAG, "registerNotice success. deviceToken:" + deviceToken);
                            } else {
                                Log.d(TAG, "registerNotice failed. response is :" + repString);
                                doRegisterNoticeAgain();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "registerNotice error.Exception is :" + e.getMessage());
                            doRegisterNoticeAgain();
                        }

                    }
                });
            }
        });

        Log.d(TAG, "end to doRegisterNotice.");
    }

    /**
     * 推送尝试再注册
     */
    private void doRegisterNoticeAgain() {
        //已经注册过
        if (pushParams != null) {
            //重试次数未用完
            if (retryCount < 5) {
                Log.d(TAG, "start to register notice again.");
                doRegisterNotice();
                retryCount++;
                Log.d(TAG, "end to register notice again. retry count is " + retryCount);
            }
        }
    }

    @Override
    public void unRegisterNotice() {

        // This runs on a background thread because deleting the instance id and the token are
        // blocking calls.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Needs the default FirebaseApp created in onApplicationCreate. It deletes the
                    // instance id, then the token for the project id under scope "GCM".
                    // IOExceptions, and the IllegalStateException of a FirebaseApp that was never
                    // created (no Google params), are only printed.
                    FirebaseApp firebaseApp = FirebaseApp.getInstance();
                    FirebaseInstanceId.getInstance(firebaseApp).deleteInstanceId();
                    FirebaseInstanceId.getInstance(firebaseApp).deleteToken(googleParams.getProjectId(), "GCM");
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
