/*
 * Gives access to the main-thread Handler kept by AppHandler, and runs a Runnable on the UI
 * thread. It runs the Runnable at once when the caller is already on that thread, and otherwise
 * posts it to the queue.
 */
package com.cyvora.mnjt.utils;

import android.os.Handler;
import android.os.Looper;

import com.cyvora.mnjt.biztool.utils.AppHandler;

/**
 * 主线程 Handler（AppHandler 的那一个）。
 */
public class AppHandlerUtil {

    public static Handler getMainHandler() {
        return AppHandler.INSTANCE.getMainHandler();
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runInUiThread(Runnable r) {
        // Comparing loopers identifies the main thread; running inline here keeps the work ordered
        // before whatever the caller does next.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }
}
