/*
 * The check short-circuits from left to right, so a null activity is never dereferenced.
 */
package com.cyvora.mnjt.biztool.ui;

import android.app.Activity;

/**
 * Activity 存活判断。
 */
public class ContextUtils {

    /** True for null, finishing or destroyed activities. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
