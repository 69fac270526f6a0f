/*
 * Reports system-wide memory figures from ActivityManager together with the current Java heap
 * figures from Runtime.
 */
package com.cyvora.mnjt.utils.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息：系统内存（ActivityManager.MemoryInfo）与本进程 Java 堆，单位字节。
 */
public class MemoryUtils {

    public static Object getMemoryInfo(Context context) {
        MemInfo info = new MemInfo();
        // A null context or a missing service leaves the system fields at 0 and false, while the
        // heap fields are always set.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            info.totalMem = mi.totalMem;
            info.availMem = mi.availMem;
            info.threshold = mi.threshold;
            info.lowMemory = mi.lowMemory;
            // The per-app heap limit in megabytes, unlike the byte values around it.
            info.memoryClass = am.getMemoryClass();
        }
        Runtime rt = Runtime.getRuntime();
        info.heapMax = rt.maxMemory();
        info.heapTotal = rt.totalMemory();
        // Free space inside the heap allocated so far, not up to heapMax: with heapTotal 40 MB and
        // heapFree 10 MB, 30 MB are in use.
        info.heapFree = rt.freeMemory();
        return info;
    }

    private static class MemInfo {
        long totalMem, availMem, threshold, heapMax, heapTotal, heapFree;
        boolean lowMemory;
        int memoryClass;
    }
}
