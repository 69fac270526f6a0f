/*
 * Shows or hides the soft keyboard through InputMethodManager, using the shared main Handler to
 * delay the show request.
 */
package com.cyvora.mnjt.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏。
 */
public class KeyboardUtils {

    public static Handler getHandler() {
        return AppHandlerUtil.getMainHandler();
    }

    /**
     * Focuses the field now and shows the IME after delayMs.
     */
    public static void showSoftInput(Context context, final EditText editText, int delayMs) {
        // The manager is looked up once, now, and captured by the delayed task.
        final InputMethodManager imm = imm(context);
        // Focus is requested synchronously and only the IME request waits, so the field can be
        // attached and focused before showSoftInput runs.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The posted task keeps a reference to the EditText until delayMs elapses, even if its
        // screen closes meanwhile.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMs);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = imm(context);
        // Hiding needs only the token of the window the field belongs to.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token stands in, because any view of the same
        // window identifies it; if both are missing, nothing is hidden.
        if (view == null && activity.getWindow() != null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = imm(activity);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
