/*
 * A single enum constant that implements PowerModeProvider. The provider is picked once, when the
 * enum class initialises, by comparing Build.BRAND case-insensitively with fixed names, and each
 * interface method forwards to it. A brand that matches no name gets UnsupportedPowerManager,
 * which reports false and -1. The choice stays the same for the life of the process.
 */
package com.norvolix.lib;

import android.content.Context;
import android.os.Build;

// Delegates to the vendor implementation chosen from Build.BRAND
public enum PowerManager implements PowerModeProvider {
    INSTANCE;

    /**
     * Enum static fields initialise after the constants, and INSTANCE's constructor does not read
     * power, so nothing reads it before it is set.
     */
    private static PowerModeProvider power = getInstance();

    private static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    private static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.BRAND) || "Redmi".equalsIgnoreCase(Build.BRAND);
    }

    private static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND);
    }

    private static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The groups are checked in this order and the first match wins; equalsIgnoreCase lets a brand
     * in any letter case match.
     */
    private static PowerModeProvider getInstance() {
        if (isHuawei()) {
            return new HuaweiPowerManager();
        } else if (isXiaomi()) {
            return new XiaomiPowerManager();
        } else if (isOppo()) {
            return new OppoPowerManager();
        } else if (isVivo()) {
            return new VivoPowerManager();
        } else {
            return new UnsupportedPowerManager();
        }
    }


    @Override
    public boolean isSupportPerformanceMode(Context context) {
        return power.isSupportPerformanceMode(context);
    }

    @Override
    public void goToSetting(Context context) {
        power.goToSetting(context);
    }

    @Override
    public int getPerformanceMode(Context context) {
        return power.getPerformanceMode(context);
    }
}
