/*
 * Keeps a synchronized list of live Activity references that callers add and remove.
 */
package com.cyvora.mnjt.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在运行（未 finish/destroy）的 Activity 列表。
 */
public class RunningActivityManager {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // Null and already-listed activities are ignored, so each activity appears at most once.
        if (activity != null && !ACTIVITIES.contains(activity)) ACTIVITIES.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not listed does nothing.
        ACTIVITIES.remove(activity);
    }
}
