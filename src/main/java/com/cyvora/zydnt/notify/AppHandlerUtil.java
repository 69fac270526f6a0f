package com.cyvora.zydnt.notify;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler。
 */
public class AppHandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }
}
