/*
 * Reports support, opens a fixed power-saving activity by explicit component, and maps the
 * power_save_type system setting to a mode. isSupportPerformanceMode always returns true.
 * isFeatureSupported queries a platform class through reflection and answers false when the class
 * or method is absent or the call fails.
 */
package com.norvolix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class VivoPowerManager implements PowerModeProvider {
    private static final String TAG = "g";


    /**
     * The method is invoked statically with a null receiver. Any exception, including
     * ClassNotFoundException where the class does not exist, is logged and gives false.
     */
    private boolean isFeatureSupported(String feature) {
        try {
            if (TextUtils.isEmpty(feature)) {
                return false;
            }
            Class<?> cls = Class.forName("android.util.FtFeature");
            if (cls == null) {
                return false;
            }
            Method declaredMethod = cls.getMethod("isFeatureSupport", String.class);
            declaredMethod.setAccessible(true);
            return (boolean) declaredMethod.invoke(null, feature);
        } catch (Exception e) {
            Log.e(TAG, "isSupportPerformanceMode: ", e);
            return false;
        }
    }

    /**
     * VIVO 怪兽模式
     */
    @Override
    public boolean isSupportPerformanceMode(Context context) {
        isFeatureSupported("vivo.software.monstermode");
        return true;
    }

    @Override
    public void goToSetting(Context context) {
        if (!ContextUtil.isContextValid(context)) {
            return;
        }
        if (!isSupportPerformanceMode(context)) {
            return;
        }
        //怪兽模式(超级性能模式) com.iqoo.powersaving -> com.iqoo.powersaving.PowerSavingManagerActivity
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component: if that package or activity is not installed, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        intent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
        context.startActivity(intent);
    }


    /**
     * VIVO 怪兽模式
     */
    @Override
    public int getPerformanceMode(Context context) {
        // 5 or higher becomes 1 and 1 or 2 become 0. Every other value is returned as it is,
        // including the -1 default for a missing setting and 0, 3 or 4; e.g. 6 gives 1, 2 gives 0
        // and 3 gives 3. A null context throws here, because it is not checked.
        int mode = Settings.System.getInt(context.getContentResolver(), "power_save_type", -1);
        if (mode >= 5) {
            mode = 1;
        } else if (mode == 1 || mode == 2) {
            mode = 0;
        }
        return mode;
    }
}
