/*
 * Defines the base that each channel integration extends. The host forwards activity, application,
 * renderer and key lifecycle events to it, and drives account, payment, share, achievement and
 * role calls through it. Only the channel id, login and pay must be supplied; every other hook is
 * a no-op or returns a fixed default. The user callback is stored through setUserCallBack and read
 * by logout and subclasses, so it must be set before any result is reported. handleOpenCall
 * dispatches by name, through reflection, to methods declared on the runtime subclass.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class XGChannel {
    /**
     * Receives init, login and logout results and stays null until setUserCallBack runs; in this
     * class only logout guards against null.
     */
    protected UserCallBack mUserCallBack;

    public void onCreate(Activity context) {
    }

    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onStart(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onBackPressed(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onSaveInstanceState(Activity activity,Bundle outState){

    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig){

    }

    public void onCocos2dxRendererSurfaceCreate(int width, int height) {
        return;
    }

    public void onCocos2dxRendererSurfaceChanged() {
        return;
    }

    public void onCocos2dxRendererDrawFrame() {
        return;
    }

    public void onApplicationCreate(Context context) {

    }

    public void onApplicationAttachBaseContext(Context baseContext) {

    }

    public void onApplicationTerminate(Context applicationContext) {
        return;
    }

    /**
     * The default false reports the key event as not handled.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public void setUserCallBack(UserCallBack callBack) {
        this.mUserCallBack = callBack;
    }

    public UserCallBack getUserCallBack() {
        return this.mUserCallBack;
    }

    /**
     * 获取对应渠道名称
     */
    public abstract String getChannelId();


    /**
     * 渠道注册
     */
    public abstract void login(Activity activity, String parameters);

    /**
     * 渠道绑定
     */
    public void bindAccount(Activity activity, String parameters) {
    }

    /**
     * 渠道切换账号
     */
    public void switchAccount(Activity activity, String parameters) {
        // Switching is a plain logout here, so a subclass that overrides logout changes this too,
        // unless it also overrides switchAccount.
        logout(activity, parameters);
    }

    /**
     * 渠道退出
     */
    public void logout(Activity activity, String parameters) {
        // Reports a successful logout with code 200 and an empty message even though no channel
        // call is made; nothing is reported when no user callback is set.
        if (null != mUserCallBack) {
            mUserCallBack.onLogoutFinish(200, "");
        }
    }


    /**
     * 渠道充值
     */
    public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);


    /**
     * 渠道打开用户中心
     */
    public void openUserCenter(Activity activity, String parameters) {
    }

    /**
     * 渠道公告
     */
    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String parameters) {
    }


    public void exit(Activity activity, ExitCallBack exitCallBack, String parameters) {
        // With no channel-specific exit flow the caller is told through onNoChannelExiter; a null
        // callback makes this a no-op.
        if (null != exitCallBack) {
            exitCallBack.onNoChannelExiter();
        }
    }

    /**
     * Invokes each method declared directly on the runtime class whose name equals methodName.
     * Inherited methods are not searched. It returns the last value obtained, or null when nothing
     * matched or every call failed.
     */
    public Object handleOpenCall(String methodName, Object param, XGGenericCallBack callBack, String parameter) {
        final StackTraceElement[] stackTrace = Thread.currentThread()
                .getStackTrace();
        // If the stack frame at index 1 already has the requested name, dispatch is refused and
        // null is returned.
        if (stackTrace[1].getMethodName().equals(methodName)) {
            XGLog.e("Are U OK?");
            return null;
        }
        Object result = null;
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class<?>[] args = method.getParameterTypes();
                int argssize = args.length;
                try {
                    // The parameter count chooses the arguments: 0 takes none, 1 takes param, and
                    // 3 takes param, callBack and parameter; any other count is skipped. A match
                    // with 0 or 1 parameters ends the search, but a 3-parameter match keeps
                    // looping, so a later same-named overload can replace result.
                    if (0 == argssize) {
                        result = method.invoke(this);
                        break;
                    } else if (1 == argssize) {
                        result = method.invoke(this, param);
                        break;
                    } else if (3 == argssize) {
                        result = method.invoke(this, param, callBack, parameter);
                    }
                } catch (IllegalAccessException e) {
                    XGLog.e("open call error:" + methodName, e);
                } catch (IllegalArgumentException e) {
                    XGLog.e("open call error:" + methodName, e);
                } catch (InvocationTargetException e) {
                    XGLog.e("open call error:" + methodName, e);
                }
            }
        }
        XGLog.i("end to open call");
        return result;
    }

    public boolean isMethodSupported(String methodName) {
        // Always false here, and handleOpenCall does not consult it.
        return false;
    }

    /**
     * 发送事件
     */
    public void fbLogEvent(String eventName, String parameter) {
    }

    public void fbLogPurchase(double price, String currency) {
    }

    public void fbLoggerLevel(int level, String parameter) {
    }

    public void fbLoggerTutorial(String parameter) {
    }

    /**
     * return true : do not let the method go to propagation
     */
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void showAchivement(ShowAchivementCallback begin, String parameters) {
    }

    public void updateAchivement(AchivementInfo update, UpdateAchivementCallback callback) {
    }

    public void onCreateRole(RoleInfo roleInfo) {

    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
    }

    public void invite(InviteInfo inviteInfo, InviteCallback callback) {
    }

    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 分享接口
     */

    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        // The default false reports that no share took place; the callback is never invoked here.
        return false;
    }


    /**
     * 通知渠道回收资源
     */
    public void releaseResource(Activity activity, String parameters) {
    }

    /**
     * 获取用户状态
     */
    public int getUserState() {
        // Returns 0 whatever the login status.
        return 0;
    }

}
