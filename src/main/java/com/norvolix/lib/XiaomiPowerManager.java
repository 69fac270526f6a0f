/*
 * Decides support from the API level, a UI version property and a power-mode property, and opens a
 * fixed power activity when the mode is supported. The mode comes from the
 * POWER_PERFORMANCE_MODE_OPEN system setting, and getPerformanceMode combines the two checks into
 * -1 when unsupported, 0 when off or 1 when on.
 */
package com.norvolix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class XiaomiPowerManager implements PowerModeProvider {

    @Override
    public boolean isSupportPerformanceMode(Context context) {

        // API 28 or lower is always unsupported, so only API 29 and later continue.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        int version;
        try {
            // Any exception while reading or parsing this property counts as unsupported; version
            // codes below 10 are rejected next.
            version = Integer.parseInt(SystemPropertyReader.get("ro.miui.ui.version.code"));
        } catch (Exception e) {
            return false;
        }
        if (version < 10)
            return false;

        // When getOrDefault falls back to "unSupported", the device counts as unsupported; any
        // other value, e.g. "1", passes.
        String value = SystemPropertyReader.getOrDefault("persist.sys.power.default.powermode", "unSupported");
        return !TextUtils.equals(value, "unSupported");
    }

    @Override
    public void goToSetting(Context context) {
        if (!ContextUtil.isContextValid(context)) {
            return;
        }
        if (!isSupportPerformanceMode(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerMainActivity"));
        context.startActivity(intent);
    }

    @Override
    public int getPerformanceMode(Context context) {
        // -1--不支持   0--关闭   1--开启
        return isSupportPerformanceMode(context) ? (isPerformanceModeOn(context) ? 1 : 0) : -1;
    }

    private boolean isPerformanceModeOn(Context context) {
        if (!ContextUtil.isContextValid(context)) {
            return false;
        }
        final String POWER_PERFORMANCE_MODE_OPEN = "POWER_PERFORMANCE_MODE_OPEN";
        // A missing setting reads as -1, and only a value of 1 counts as on.
        int mode = Settings.System.getInt(context.getContentResolver(), POWER_PERFORMANCE_MODE_OPEN, -1);
        return mode == 1;
    }
}
