package com.cyvora.mnjt;

import android.app.Application;

import com.cyvora.mnjt.utils.LG;

/**
 * 广告 SDK 启动入口。广告部分不在本工程内，这里只记下应用与登录用户。
 */
public class AdSdkInitializer {

    /** 登录后的用户 ID（UnityBridgingJava.androidXMLoginNotice 写入）。 */
    public static String userID;

    private static Application sApp;

    public static void init(Application application) {
        sApp = application;
        LG.i("AdSdkInitializer", "init: " + application.getPackageName() + ", user " + userID);
    }
}
