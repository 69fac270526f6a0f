/*
 * Toggles FLAG_KEEP_SCREEN_ON on a window. The three overloads step down from fragment to activity
 * to window, and each returns early on null, so a detached fragment whose getActivity() is null
 * simply does nothing.
 */
package com.cyvora.mnjt.web.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * 保持屏幕常亮
     *
     * @param fragment
     * @param open
     */
    public static void keepScreenLight(Fragment fragment, boolean open) {
        if (fragment == null) {
            return;
        }
        keepScreenLight(fragment.getActivity(), open);
    }

    /**
     * 保持屏幕常亮
     *
     * @param activity
     * @param open
     */
    public static void keepScreenLight(Activity activity, boolean open) {
        if (activity == null) {
            return;
        }
        keepScreenLight(activity.getWindow(), open);
    }

    /**
     * 保持屏幕常亮
     *
     * @param window
     * @param open
     */
    public static void keepScreenLight(Window window, boolean open) {
        if (window == null) {
            return;
        }
        // While the flag is set, the display stays on for as long as this window is visible;
        // clearing it restores the normal screen timeout.
        if (open) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
