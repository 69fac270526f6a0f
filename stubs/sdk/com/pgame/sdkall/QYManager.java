// Stand-in for the QY channel SDK (com.pgame.sdkall.QYManager): sign-in, billing and exit.
// init, logout and exit answer 0; login answers a user whose id is derived from the device's
// ANDROID_ID; pay answers 1 (unpaid) unless a test has called setPaidForTest(true); the last pay
// order and role report are kept. Answers are posted to the main looper.
package com.pgame.sdkall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import okio.ByteString;

public class QYManager {
    private static final String TAG = "QYManager";
    public static final QYManager INSTANCE = new QYManager();
    private static volatile boolean sPaidForTest;
    private Context mContext;
    private SDKListener mListener;
    private RoleInfos mLastRoleInfo;
    private QYPayInfo mLastPayInfo;

    public static QYManager getInstace() {
        return INSTANCE;
    }

    /** For tests only: makes pay() answer paid (0). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /** The last pay order, null before any. */
    public QYPayInfo getLastPayInfo() {
        return mLastPayInfo;
    }

    /** The last role report, null before any. */
    public RoleInfos getLastRoleInfo() {
        return mLastRoleInfo;
    }

    public void init(SdkInitInfo info, SDKListener listener) {
        mContext = info.getmCtx();
        mListener = listener;
        post(() -> mListener.onInit(0));
    }

    public void login() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hash = md5(TextUtils.isEmpty(androidId) ? Build.FINGERPRINT : androidId);
        CallbackInfo info = new CallbackInfo();
        info.userId = String.valueOf(Long.parseLong(hash.substring(0, 8), 16) & 0x7fffffff);
        info.platformUserId = info.userId;
        info.platformId = "QY";
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = md5(info.userId + info.timestamp);
        Log.i(TAG, "login " + info);
        post(() -> mListener.onLogin(info, 0));
    }

    public void logout() {
        post(() -> mListener.onLogout(0));
    }

    public void pay(QYPayInfo payInfo) {
        int code = sPaidForTest ? 0 : 1;
        mLastPayInfo = payInfo;
        Log.i(TAG, "pay " + payInfo + " -> " + code);
        post(() -> mListener.onPay(code));
    }

    public void sdkRoleInfo(RoleInfos roleInfos) {
        mLastRoleInfo = roleInfos;
        Log.i(TAG, "role " + roleInfos);
    }

    public void sdkExit() {
        post(() -> mListener.onExit(0));
    }

    public void sdkDestroy() {
        Log.i(TAG, "destroy");
    }

    public void onStart(Activity a) {
        Log.i(TAG, "onStart " + a);
    }

    public void onReStart(Activity a) {
        Log.i(TAG, "onReStart " + a);
    }

    public void onResume(Activity a) {
        Log.i(TAG, "onResume " + a);
    }

    public void onPause(Activity a) {
        Log.i(TAG, "onPause " + a);
    }

    public void onStop(Activity a) {
        Log.i(TAG, "onStop " + a);
    }

    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity a, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String md5(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }
}
