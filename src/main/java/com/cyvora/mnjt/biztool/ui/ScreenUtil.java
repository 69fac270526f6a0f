/*
 * The two values come from different sources. Width comes from the context's resources, while full
 * height comes from the display's real metrics, which include the system bar areas.
 */
package com.cyvora.mnjt.biztool.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（px）。
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Physical screen height including the status and navigation bars. */
    public static int getFullScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
