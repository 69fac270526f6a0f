/*
 * Answers which activity is on top and whether the app is in the background by delegating to the
 * ActivityHelper singleton, which records activity lifecycle events; this class keeps no state of
 * its own.
 */
package com.cyvora.mnjt.utils;

import android.app.Activity;
import android.app.Application;

import com.cyvora.mnjt.biztool.utils.ActivityHelper;

/**
 * 栈顶 Activity 与前后台状态，由 ActivityHelper（UnionApplication 注册的生命周期回调）记录。
 */
public class AppStateUtils {

    /** UnionApplication registers ActivityHelper itself, so there is nothing more to register. */
    public static void register(Application app) {
    }

    /** The last created or resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        return ActivityHelper.getInstance().getCurrentActivity();
    }

    /** True while at least one activity is started. */
    public static boolean isFront() {
        // Defined as the inverse of isBackground, so the two always agree.
        return !isBackground();
    }

    public static boolean isBackground() {
        return ActivityHelper.getInstance().isBackground();
    }
}
