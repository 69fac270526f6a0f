/*
 * Finds the name of the process this code runs in and compares it with the package name, which is
 * the name of the app's default process.
 */
package com.cyvora.mnjt.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 进程名判断。
 */
public class AppProcessUtil {

    public static String getCurrentProcessName(Context context) {
        // API 28 added a direct query; older releases fall back to matching this pid in the
        // running process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        // An empty name never equals a package name, so isMainProcess answers false when the
        // lookup fails.
        return "";
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }
}
