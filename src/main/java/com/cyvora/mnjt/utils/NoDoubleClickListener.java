/*
 * Wraps a click handler so that each listener instance forwards at most one click per second to
 * onNoDoubleClick.
 */
package com.cyvora.mnjt.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击：距上次有效点击不足 MIN_INTERVAL 毫秒的点击被丢弃。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Starting one interval back lets the very first click through even when elapsedRealtime is
     * still below 1000.
     */
    private long lastClickTime = -MIN_INTERVAL;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime: clicks at 5000, 5600 and 6000 ms fire, drop
        // and fire.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
