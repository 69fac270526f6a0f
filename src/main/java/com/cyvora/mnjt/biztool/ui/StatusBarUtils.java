/*
 * Bar heights are read from the platform's own dimen resources by name, and the real screen height
 * is delegated to ScreenUtil. hideNavBar ORs its flags into the decor view's existing flags, so
 * other system UI flags stay set. fullScreen toggles one window flag.
 */
package com.cyvora.mnjt.biztool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏高度与显示控制。
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getScreenRealHeight(Context context) {
        return ScreenUtil.getFullScreenHeight(context);
    }

    /** Hides the navigation bar; it comes back transiently on a swipe from the edge. */
    public static void hideNavBar(Window window) {
        if (window == null) return;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Shows (false) or hides (true) the status bar through the window's full-screen flag. */
    public static void fullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (window == null) return;
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name. That case yields a height of 0 instead of
        // passing an invalid id to getDimensionPixelSize.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
