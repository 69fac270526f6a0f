/*
 * Wraps android.util.Log so that every message is dropped unless the static DEBUG switch is on;
 * the one-argument forms use the fixed tag.
 */
package com.cyvora.mnjt.utils;

import android.util.Log;

/**
 * 日志工具：只有 DEBUG 为 true（开发者模式或调试）时才输出到 logcat。
 */
public class LG {
    private static final String TAG = "LG";
    /**
     * Mutable and unsynchronized; it is read on every call, so changing it takes effect
     * immediately.
     */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    /**
     * Warnings only have the fixed-tag form.
     */
    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }
}
