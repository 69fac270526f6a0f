/*
 * Decides support from system properties, opens the power usage summary screen only when the mode
 * is supported, and reads the current mode from a system setting. Support is true when
 * ro.product.perfmode is true; otherwise ro.hardware must start with one of HARDWARE_PREFIXES.
 */
package com.norvolix.lib;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class HuaweiPowerManager implements PowerModeProvider {
    /**
     * Matched with startsWith, so the prefix "mt" accepts any ro.hardware value that begins with
     * those two letters.
     */
    public static final ArrayList<String> HARDWARE_PREFIXES = new ArrayList<>(Arrays.asList("kirin980", "kirin970", "mt"));

    @Override
    public boolean isSupportPerformanceMode(Context context) {
        if (!ContextUtil.isContextValid(context)) return false;
        if (SystemPropertyReader.getBoolean("ro.product.perfmode", false)) return true;
        String hardware = SystemPropertyReader.getOrDefault("ro.hardware", "");
        if (hardware.length() == 0) return false;
        for (String prefix : HARDWARE_PREFIXES) {
            if (hardware.startsWith(prefix)) return true;
        }
        return false;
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
        if (!ContextUtil.isContextValid(context)) {
            return 0;
        }
        int mode = 0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), "SmartModeStatus");
        } catch (Exception ignored) {

        }
        // Only a stored SmartModeStatus of 5 gives 1. Any other value, a missing setting (getInt
        // throws and the catch keeps 0) or a null context gives 0; this class never returns -1.
        return mode == 5 ? 1 : 0;
    }
}
