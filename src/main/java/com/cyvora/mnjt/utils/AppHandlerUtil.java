package com.cyvora.mnjt.utils;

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

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runInUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
