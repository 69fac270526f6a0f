/*
 * Logs the application's package name together with the static userID, which stays null until
 * something assigns it.
 */
package com.cyvora.mnjt;

import android.app.Application;

import com.cyvora.mnjt.utils.LG;

/**
 * 广告 SDK 启动入口。广告部分不在本工程内，这里只把应用与登录用户记入日志。
 */
public class AdSdkInitializer {

    /** 登录后的用户 ID（UnityBridgingJava.androidXMLoginNotice 写入）。 */
    public static String userID;

    public static void init(Application application) {
        LG.i("AdSdkInitializer", "init: " + application.getPackageName() + ", user " + userID);
    }
}
