/*
 * Holds a switch set once by hook. When the switch is on, guard uses reflection to replace a
 * Toast's internal handler with a wrapper. The wrapper forwards every message to the original
 * handler and swallows only BadTokenException.
 */
package com.cyvora.mnjt.utils.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1 (API 25) 上 Toast 显示时窗口 token 已失效会抛 BadTokenException 使进程崩溃。
 * hook() 在该版本上开启保护：之后 ToastUtils 弹出的 Toast 的内部 Handler 被包一层吞掉该异常。
 * 其他版本系统已自行处理，不做任何修改。
 */
public class ToastHook {
    private static boolean sHooked;

    public static void hook() {
        // The version is compared exactly, so the switch is on only for API 25.
        sHooked = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    static void guard(Toast toast) {
        if (!sHooked) return;
        try {
            // The private fields mTN and mHandler are reached by reflection; if either is missing
            // or inaccessible, the catch below leaves the toast unchanged.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler origin = (Handler) handlerField.get(tn);
            // The wrapper uses the original handler's looper, so messages are still handled on the
            // same thread as before.
            handlerField.set(tn, new Handler(origin.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        origin.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
