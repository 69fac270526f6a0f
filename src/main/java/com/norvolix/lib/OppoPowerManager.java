/*
 * Treats the performance mode as supported unless either of two disable system features is
 * declared, and reports the mode as -1, 0 or 1. getPerformanceMode first checks two system
 * properties and returns 1 as soon as either equals 1. Otherwise it falls back to the
 * high_performance_mode_on system setting. goToSetting opens the power usage summary screen only
 * when the mode is supported.
 */
package com.norvolix.lib;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class OppoPowerManager implements PowerModeProvider {
    private static final String TAG = "e";

    @Override
    public boolean isSupportPerformanceMode(Context context) {
        try {
            if (!ContextUtil.isContextValid(context)) {
                return false;
            }
            // Any exception from the PackageManager lookups is caught and reported as unsupported.
            boolean performanceModeDisabled = context.getPackageManager()
                    .hasSystemFeature("oplus.disable.high.performance.mode") || context.getPackageManager()
                    .hasSystemFeature("oppo.disable.high.performance.mode");
            return !performanceModeDisabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void goToSetting(Context context) {
        if (!ContextUtil.isContextValid(context)) {
            return;
        }
        if (!isSupportPerformanceMode(context)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getPerformanceMode(Context context) {
        // -1--不支持   0--关闭   1--开启
        if (!isSupportPerformanceMode(context)) {
            return -1;
        }
        // A missing property defaults to "0", so parseInt gets 0 rather than an empty string.
        int sys_oplus_high_performance = Integer.parseInt(SystemPropertyReader.getOrDefault("sys.oplus.high.performance", String.valueOf(0))) ;// 0-普通模式，1-性能模式
        if (sys_oplus_high_performance == 1) {
            return 1;
        }
        int sys_oppo_high_performance = Integer.parseInt(SystemPropertyReader.getOrDefault("sys.oppo.high.performance", String.valueOf(0)));// 0-普通模式，1-性能模式
        if (sys_oppo_high_performance == 1) {
            return 1;
        }
        // Neither property was 1 at this point, so the result starts as the second property's
        // value. A readable setting replaces it, e.g. property 0 and setting 1 give 1, and a
        // missing setting gives 0 through the default. If getInt throws, the property value is
        // returned unchanged.
        int highPerformanceModeOn = sys_oppo_high_performance;
        try {
            highPerformanceModeOn = Settings.System.getInt(context.getContentResolver(), "high_performance_mode_on", 0);
            if (highPerformanceModeOn == 1) {
                highPerformanceModeOn = 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "getPerformanceMode: ", e);
        }
        Log.d(TAG, "getOppoPowerModel: " + highPerformanceModeOn);
        return highPerformanceModeOn;
    }
}
