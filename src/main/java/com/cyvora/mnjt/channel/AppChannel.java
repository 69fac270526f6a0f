/*
 * Connects the game's login, logout, payment and logging handling to the ChannelManager singleton
 * and forwards init and login calls to it. preInit must run first: it installs each listener on
 * ChannelManager and then calls ChannelManager's own preInit, so results the channel reports later
 * reach Unity through AndroidCallUnity and PayManager. A single instance lives in a holder class
 * and is returned by get.
 */
package com.cyvora.mnjt.channel;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.PayManager;
import com.cyvora.mnjt.channel.bean.ChannelUser;
import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.utils.LG;

import org.json.JSONObject;

public class AppChannel {

    /**
     * The holder class is loaded only when get is first called, which creates the instance once
     * without explicit locking.
     */
    private static class Single {
        private static final AppChannel mIns = new AppChannel();
    }

    public static AppChannel get() {
        return Single.mIns;
    }

    /**
     * Returns what ChannelManager.preInit returns; the listeners are set before that call runs.
     */
    public boolean preInit(Context appContext) {
        //渠道管理提供初始化回调和监听
        ChannelManager.get()
                //SDK 登录的回调（通常为调起 SDK 登录账号界面后的回调）
                .setOnLoginListener(new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(@NonNull ChannelUser channelUser, @NonNull String extra) {
                        LoginInfo info = LoginInfo.toLoginInfo(channelUser);
                        // A channel user that cannot be converted is reported to Unity as error
                        // -1003 and stops the mode held by DlModeHelper, the same path as an SDK
                        // login failure.
                        if (info == null) {
                            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1003", "sdk登录失败", "1"));
                            DlModeHelper.INSTANCE.stopDlMode();
                            return;
                        }
                        try {
                            // Only the "data" field of the extra JSON is kept; malformed JSON is
                            // printed and login goes on without extra parameters.
                            info.setExtraParams(new JSONObject(extra).optString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoginModel.getInstance().otherLogin(info);
                    }

                    @Override
                    public void onLoginFail(String errCode, String errMsg) {

                        //SDK 登录失败
                        AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1003", errMsg, "1"));
                        DlModeHelper.INSTANCE.stopDlMode();
                    }
                })

                //登出回调
                .setOnLogoutListener(new OnLogoutListener() {
                    @Override
                    public void onResult(String code, String msg) {
                        // Both a plain success and a success that asks for relogin log the player
                        // out of Unity and the game server; only the relogin code then starts
                        // channel login again from MainActivity.instance.
                        if (ChannelCode.isLogoutSuccessful(code)) {
                            AndroidCallUnity.GameLogoutCall.logout("");
                            //游戏服务器登出
                            AccountManager.getInstance().logout();

                            //渠道要求重新登录
                            if (ChannelCode.SUCCESS_RELOGIN.equals(code)){
                                login(MainActivity.instance, "logout");
                            }
                        } else {
                            // A failed logout is only logged; Unity is not told.
                            LG.d("Channel", "logout onFailed " + code + ", " + msg);
                        }
                    }
                })

                //支付回调
                .setOnPayListener(new OnPayListener() {

                    @Override
                    public void onResult(String code, String msg) {
                        // Only code "0" counts as paid; any other code is passed to Unity joined
                        // with its message.
                        if (ChannelCode.isSuccessful(code)) {
                            PayManager.callbackUnityPaySuccess();
                        } else {
                            PayManager.callbackUnityPayFail(code + " ---> " + msg);
                        }
                    }
                })

                //日志
                .setLogProxy(new IChannelLog() {
                    // Sends channel log output to the app's own logger, with throwables turned
                    // into stack trace text.
                    @Override
                    public void logi(String msg) {
                        LG.i(msg);
                    }

                    @Override
                    public void logi(String tag, String msg) {
                        LG.i(tag, msg);
                    }

                    @Override
                    public void loge(Throwable throwable) {
                        LG.e(Log.getStackTraceString(throwable));
                    }

                    @Override
                    public void loge(String tag, Throwable throwable) {
                        LG.e(tag, Log.getStackTraceString(throwable));
                    }

                    @Override
                    public void loge(final String msg) {
                        LG.e(msg);
                    }

                    @Override
                    public void loge(String tag, String msg) {
                        LG.e(tag, msg);
                    }

                });
        return ChannelManager.get().preInit(appContext);
    }

    public void init() {
        ChannelManager.get().init();
    }

    public void login(Activity activity, String from) {
        ChannelManager.get().login(activity, from);
    }

}
