/*
 * The conversions round to the nearest value by adding 0.5 before the int cast. At density 2.75,
 * 10 dp gives 27.5 + 0.5 = 28 px, and 28 px gives 10.18 + 0.5, which truncates to 10 dp.
 */
package com.cyvora.mnjt.biztool.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * dp/px 换算（系统 Resources 的密度，无需 Context）与窗口默认显示尺寸。
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        // Negative input truncates toward zero after the +0.5: at density 2, -1 dp gives
        // (int)(-1.5) = -1.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowDefaultDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getWindowDefaultDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Metrics of the default display as the app window sees it (without system-bar insets). */
    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
