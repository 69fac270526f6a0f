// Stand-in for the notch detection library: the notch is the DisplayCutout of the window's root
// insets, read once the decor view is attached.
package com.smarx.notchlib;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        if (!decor.isAttachedToWindow()) {
            // Runs once the view is attached.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    getNotchInfo(activity, callback);
                }
            });
            return;
        }
        WindowInsets insets = decor.getRootWindowInsets();
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        info.hasNotch = insets != null && insets.getDisplayCutout() != null;
        callback.onResult(info);
    }
}
