/*
 * Returns AppHandler.INSTANCE's main handler on every call and caches nothing here.
 */
package com.cyvora.zydnt.notify;

import android.os.Handler;

import com.cyvora.mnjt.biztool.utils.AppHandler;

/**
 * 主线程 Handler（AppHandler 的那一个）。
 */
public class AppHandlerUtil {

    public static Handler getMainHandler() {
        return AppHandler.INSTANCE.getMainHandler();
    }
}
