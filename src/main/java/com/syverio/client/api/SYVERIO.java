/*
 * Acts as the single entry point the game uses. One lazily created instance builds a login channel
 * and the push module in its private constructor, then forwards each game call unchanged to one of
 * them. onApplicationCreate is the only call with logic of its own: it loads the config file from
 * the app's assets into XGInfo and then initialises push. It belongs first, because XGInfo stays
 * empty until it runs.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGFCMPush;
import com.syverio.client.marvelous.impl.XGChannelImpl;
import com.syverio.officialpush.FcmPush;

import java.io.IOException;

/**
 * The facade the game calls. It creates the login channel and the push module and hands the
 * game's calls on to them.
 */
public class SYVERIO {

    /**
     * Shared by every caller in the process; getInstance sets it once and nothing replaces it
     * afterwards.
     */
    private static SYVERIO instance;

    private final XGChannel channel;
    private final XGFCMPush push;

    private SYVERIO() {
        channel = new XGChannelImpl();
        push = FcmPush.getInstance();
    }

    public static SYVERIO getInstance() {
        if (instance == null) {
            // The outer check skips locking once the instance exists; the inner one, under the
            // class lock, stops two threads that both saw null from building two instances.
            synchronized (SYVERIO.class) {
                if (instance == null) {
                    instance = new SYVERIO();
                }
            }
        }
        return instance;
    }

    public String getChannelId() {
        return channel.getChannelId();
    }

    public void onApplicationCreate(Context context) {
        try {
            // XGInfo.load closes the stream itself; if the file cannot be opened or read, the
            // error is only logged and XGInfo keeps the values it had.
            XGInfo.load(context.getAssets().open(XGInfo.CONFIG_FILE));
        } catch (IOException e) {
            XGLog.e("load " + XGInfo.CONFIG_FILE + " error", e);
        }
        // This runs even when the config failed to load, so push is initialised either way.
        push.onApplicationCreate(context);
    }

    public void setUserCallBack(UserCallBack callBack) {
        channel.setUserCallBack(callBack);
    }

    public void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    public void login(Activity activity, String parameters) {
        channel.login(activity, parameters);
    }

    public void logout(Activity activity, String parameters) {
        channel.logout(activity, parameters);
    }

    public void switchAccount(Activity activity, String parameters) {
        channel.switchAccount(activity, parameters);
    }

    public void bindAccount(Activity activity, String parameters) {
        channel.bindAccount(activity, parameters);
    }

    public void exit(Activity activity, ExitCallBack exitCallBack, String parameters) {
        channel.exit(activity, exitCallBack, parameters);
    }

    public void releaseResource(Activity activity, String parameters) {
        channel.releaseResource(activity, parameters);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public Object handleOpenCall(String methodName, Object param, XGGenericCallBack callBack, String parameter) {
        return channel.handleOpenCall(methodName, param, callBack, parameter);
    }

    public void registerNotice(String appId, String appKey, String userId, String channelId) {
        push.registerNotice(appId, appKey, userId, channelId);
    }

    public void unRegisterNotice() {
        push.unRegisterNotice();
    }
}
