package com.cyvora.mnjt.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录栈顶 Activity 与前后台状态。
 */
public class AppStateUtils {
    private static WeakReference<Activity> sTop;
    private static int sStarted;
    private static Application sApp;

    public static synchronized void register(Application app) {
        if (sApp == app) return;
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                sTop = new WeakReference<>(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                sStarted++;
            }

            @Override
            public void onActivityResumed(Activity a) {
                sTop = new WeakReference<>(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (sStarted > 0) sStarted--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (getTopActivity() == a) sTop = null;
            }
        });
    }

    /** The last created or resumed activity that is not yet destroyed, or null. */
    public static Activity getTopActivity() {
        WeakReference<Activity> ref = sTop;
        return ref == null ? null : ref.get();
    }

    /** True while at least one activity is started. */
    public static boolean isFront() {
        return sStarted > 0;
    }

    public static boolean isBackground() {
        return !isFront();
    }
}
