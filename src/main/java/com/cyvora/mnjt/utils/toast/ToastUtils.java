/*
 * Shows a short toast from any thread by moving to the main thread, guarding the toast, and
 * handing it to EToast so that it replaces any toast still showing.
 */
package com.cyvora.mnjt.utils.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.utils.AppHandlerUtil;
import com.cyvora.mnjt.utils.toast.etoast.EToast;

/**
 * 在主线程用 Application Context 弹出短 Toast，可从任意线程调用；空文本不弹。
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        // Checked before posting, so empty text costs no UI work.
        if (TextUtils.isEmpty(msg)) return;
        AppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = UnionApplication.getContext();
                // A toast requested before the application context is available is dropped without
                // notice.
                if (context == null) return;
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                ToastHook.guard(toast);
                EToast.show(toast);
            }
        });
    }
}
