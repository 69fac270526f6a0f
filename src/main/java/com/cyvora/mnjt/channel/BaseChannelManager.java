/*
 * Supplies the shared behavior of a channel implementation: it stores the application context, the
 * log proxy and the listeners that callers set, and offers protected final helpers that subclasses
 * call to hand SDK results to those listeners. Lifecycle and logout methods only log here. Policy
 * and exit listeners are kept until the subclass reports a result and are then cleared, while the
 * login, logout and pay listeners stay set. Subclasses provide the exit and policy dialog
 * behavior.
 */
package com.cyvora.mnjt.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cyvora.mnjt.channel.bean.ChannelUser;

abstract class BaseChannelManager implements IChannel{

    private Application mApp;
    private IChannelLog mLog;
    /**
     * Stays false until a subclass calls setSupportShowChannelPolicy with true; while false,
     * showPolicy answers onUnSupportShowPolicy at once.
     */
    private boolean isSupportShowPolicyDialog;

    protected OnPayListener mPayListener;
    protected OnLoginListener mLoginListener;
    protected OnLogoutListener mLogoutListener;
    protected OnPolicyListener mPolicyListener;
    protected OnExitListener mExitListener;

    protected static final String TAG_PRE = "ChannelLog_";
    @Override
    public boolean preInit(Context appContext) {
        // A null context makes preInit fail; any other context is reduced to its Application.
        if (appContext == null) return false;
        if (appContext instanceof Application){
            this.mApp = (Application) appContext;
        }else{
            this.mApp = (Application) appContext.getApplicationContext();
        }
        return true;
    }

    /**
     * Setters return this so the calls can be chained, as AppChannel does.
     */
    public BaseChannelManager setOnLoginListener(OnLoginListener listener) {
        this.mLoginListener = listener;
        return this;
    }

    public BaseChannelManager setOnLogoutListener(OnLogoutListener listener) {
        this.mLogoutListener = listener;
        return this;
    }

    public BaseChannelManager setOnPayListener(OnPayListener listener) {
        this.mPayListener = listener;
        return this;
    }

    @Override
    public void init() {
    }

    @Override
    public Application getAppContext() {
        return mApp;
    }

    @Override
    public void setLogProxy(IChannelLog proxy) {
        mLog = proxy;
    }

    @Override
    public void logout(String from) {
        logi("logout from: " + from);
    }

    @Override
    public void onCreate(Activity activity) {
        logi("onCreate: " + activity);
    }

    @Override
    public void onStart(Activity activity) {
        logi("onStart: " + activity);
    }

    @Override
    public void onRestart(Activity activity) {
        logi("onRestart: " + activity);
    }

    @Override
    public void onResume(Activity activity) {
        logi("onResume: " + activity);
    }

    @Override
    public void onPause(Activity activity) {
        logi("onPause: " + activity);
    }

    @Override
    public void onStop(Activity activity) {
        logi("onStop: " + activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        logi("onDestroy: " + activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        logi("onNewIntent: " + intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logi("onActivityResult: " + requestCode + ", " + resultCode + ", " + data);
    }

    @Override
    public void showPolicy(OnPolicyListener listener) {
        if (!isSupportShowPolicyDialog) {
            if (listener != null) {
                listener.onUnSupportShowPolicy();
            }
            return;
        }
        //显示隐私协议
        this.mPolicyListener = listener;
        // The listener is stored before the dialog is shown so that onPolicyAgree can find it when
        // the subclass reports consent.
        showChannelPolicyDialog();
    }

    @Override
    public void exitApp(OnExitListener listener) {
        //显示退出框
        this.mExitListener = listener;
        // The listener must be stored before internalExitApp runs, or a result reported during
        // that call would find no listener.
        internalExitApp();
    }

    abstract void internalExitApp();
    abstract void showChannelPolicyDialog();

    protected final void onPolicyAgree() {
        if (mPolicyListener == null) return;
        mPolicyListener.onAgree();
        // Clearing the listener turns a second agree report into a no-op until showPolicy stores a
        // new one.
        mPolicyListener = null;
    }

    protected final void onExitAppResult(String code, boolean exit, String msg) {
        logi("exit result: " + code + ", " + exit + ", " + msg + ", " + mExitListener);
        if (mExitListener == null) return;
        mExitListener.onResult(code, exit, msg);
        mExitListener = null;
    }

    protected final void onLoginSuccess(@NonNull ChannelUser channelUser, String extra) {
        if (mLoginListener == null) return;
        mLoginListener.onLoginSuccess(channelUser, extra);
    }

    protected final void onLoginError(String errorCode, String errorMsg) {
        if (mLoginListener == null) return;
        mLoginListener.onLoginFail(errorCode, errorMsg);
    }

    protected final void onLogoutSuccess(String code, String msg) {
        // Success and error call the same listener method, so only the code tells them apart, as
        // ChannelCode.isLogoutSuccessful does in AppChannel.
        if (mLogoutListener == null) return;
        mLogoutListener.onResult(code, msg);
    }

    protected final void onLogoutError(String code, String msg) {
        if (mLogoutListener == null) return;
        mLogoutListener.onResult(code, msg);
    }

    protected final void onPayResult(String code, String msg) {
        if (mPayListener == null) return;
        mPayListener.onResult(code, msg);
    }

    @Override
    public void logi(String msg) {
        // A null tag is joined to the prefix, so untagged messages go out under "ChannelLog_null".
        logi(null, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        if (mLog == null) return;
        mLog.logi(TAG_PRE + tag, msg);
    }

    @Override
    public void loge(Throwable throwable) {
        loge(null, throwable);
    }

    @Override
    public void loge(String tag, Throwable throwable) {
        // Without a log proxy every log call is dropped; a null throwable is dropped too.
        if (mLog == null || throwable == null) return;
        mLog.loge(TAG_PRE + tag, throwable);
    }

    @Override
    public void loge(String msg) {
        loge(null, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        if (mLog == null) return;
        // Joining with an empty string turns a null message into the text "null".
        mLog.loge(TAG_PRE + tag, "" + msg);
    }

    protected void setSupportShowChannelPolicy(boolean isShow, String msg) {
        logi("isSupportShowPolicyDialog: " + isShow + ", " + msg);
        isSupportShowPolicyDialog = isShow;
    }

}
