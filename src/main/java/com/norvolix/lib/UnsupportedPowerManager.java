/*
 * Fallback provider: it reports no support, does nothing when asked to open settings and always
 * returns -1 for the mode.
 */
package com.norvolix.lib;

import android.content.Context;

//不支持的机型
public class UnsupportedPowerManager implements PowerModeProvider {
    @Override
    public boolean isSupportPerformanceMode(Context context) {
        return false;
    }

    @Override
    public void goToSetting(Context context) {

    }

    @Override
    public int getPerformanceMode(Context context) {
        return -1;
    }
}
