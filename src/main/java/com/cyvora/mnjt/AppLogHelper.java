/*
 * Stores the application context once and logs its package name; later calls return at once and
 * keep the first context.
 */
package com.cyvora.mnjt;

import android.content.Context;

import com.cyvora.mnjt.utils.LG;

/**
 * 日志助手，同意隐私协议后启动。
 */
public class AppLogHelper {

    private static Context sContext;

    public static void init(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        LG.i("AppLogHelper", "init: " + sContext.getPackageName());
    }
}
