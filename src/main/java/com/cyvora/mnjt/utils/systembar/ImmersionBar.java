/*
 * Collects status bar and navigation bar options through chained setters into a BarParams object,
 * then init applies them in one pass to the activity's Window. init clears the bits it manages
 * before setting the chosen ones, so calling it again with other options replaces the earlier
 * look. destroy drops the activity and the params, after which init does nothing.
 */
package com.cyvora.mnjt.utils.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏/导航栏样式构建器：先设置参数，init() 时一次性应用到 Activity 的 Window。
 */
public class ImmersionBar {
    private Activity activity;
    private BarParams params;

    /** The settings init() applies. */
    public static class BarParams {
        int statusBarColor = Color.TRANSPARENT;
        /**
         * navigationBarEnable starts true and the other flags start false, so a bare init colors
         * the status bar transparent and lays content under it.
         */
        boolean fitsSystemWindows, darkFont, fullScreen, navigationBarEnable = true;
    }

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        // Params exist only when the activity already has a window.
        if (activity.getWindow() != null) params = new BarParams();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Null when the activity has no window, or after destroy(). */
    public BarParams getBarParams() {
        return params;
    }

    /** true: content is laid out below the status bar; false: content extends under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        params.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColorInt(int color) {
        params.statusBarColor = color;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        params.darkFont = dark;
        return this;
    }

    /** With the navigation bar enabled, content also extends under the navigation bar. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        params.fullScreen = fullScreen;
        return this;
    }

    /** false leaves the navigation bar untouched. */
    public ImmersionBar navigationBarEnable(boolean enable) {
        params.navigationBarEnable = enable;
        return this;
    }

    public void init() {
        // These checks make init do nothing after destroy or when there is no window.
        if (params == null || activity.getWindow() == null) return;
        Window window = activity.getWindow();
        // The translucent-status flag would overlay the system's own shade on the chosen color, so
        // it is cleared; system bar backgrounds must be drawn for setStatusBarColor to take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(params.statusBarColor);
        View decor = window.getDecorView();
        // Removing the two managed status bits first means a later init with fitsSystemWindows
        // true or darkFont false actually turns them off.
        int vis = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (!params.fitsSystemWindows) {
            // Example: fitsSystemWindows false with darkFont true yields LAYOUT_STABLE,
            // LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR.
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (params.darkFont) vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // When this is disabled, the navigation flags and visibility bits left by earlier calls
        // stay as they are.
        if (params.navigationBarEnable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (params.fullScreen) {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                // Content is laid out behind the navigation bar, so the bar is made transparent to
                // show that content.
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // Undoes a hide-navigation layout left by an earlier fullScreen init.
                vis &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        decor.setSystemUiVisibility(vis);
    }

    public void destroy() {
        activity = null;
        params = null;
    }
}
