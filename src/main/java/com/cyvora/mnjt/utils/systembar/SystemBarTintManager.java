/*
 * Makes the status bar see-through and lets content extend beneath it.
 */
package com.cyvora.mnjt.utils.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏：内容延伸到状态栏下方。
 */
public class SystemBarTintManager {
    /**
     * ARGB black at alpha 0x33 out of 0xFF, a faint shade.
     */
    private static final int TRANSLUCENT_COLOR = 0x33000000;

    /**
     * hideStatusBarBackground true makes the status bar fully transparent, false leaves a light
     * translucent shade.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : TRANSLUCENT_COLOR);
        View decor = window.getDecorView();
        // Flags are only added to the existing visibility, never removed, so earlier bits such as
        // a light status bar stay in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
