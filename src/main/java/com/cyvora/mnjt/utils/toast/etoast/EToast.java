/*
 * Keeps one static reference to the latest toast so that showing a new one, or clearing, cancels
 * it.
 */
package com.cyvora.mnjt.utils.toast.etoast;

import android.widget.Toast;

/**
 * 记录最近一次弹出的 Toast：新 Toast 替换旧的，页面销毁时可清除。
 */
public class EToast {
    private static Toast sLast;

    /** Cancels the previous toast, then shows this one. Main thread. */
    public static void show(Toast toast) {
        // Cancelling first keeps toasts from queuing up behind each other.
        if (sLast != null) sLast.cancel();
        sLast = toast;
        toast.show();
    }

    /** Cancels the last toast shown, if any. */
    public static void clearToast() {
        if (sLast != null) {
            sLast.cancel();
            // Dropping the reference stops a later show from cancelling it again.
            sLast = null;
        }
    }
}
