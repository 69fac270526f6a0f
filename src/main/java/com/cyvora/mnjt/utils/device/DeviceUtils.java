/*
 * Collects Build fields, the default locale and the display size into a plain object returned as
 * Object.
 */
package com.cyvora.mnjt.utils.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 设备基本信息（Build 与屏幕），由 Gson 序列化后交给游戏。
 */
public class DeviceUtils {

    public static Object getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.device = Build.DEVICE;
        info.product = Build.PRODUCT;
        info.board = Build.BOARD;
        info.hardware = Build.HARDWARE;
        info.fingerprint = Build.FINGERPRINT;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        // Locale.toString joins language and country with an underscore, as in en_US.
        info.language = Locale.getDefault().toString();
        // With a null context, only the Build and locale fields are set and the screen fields stay
        // 0.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                // getRealMetrics reports the full display size, including the system bar areas.
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                // The resources' metrics are the fallback, and they can exclude system
                // decorations, so width and height may be smaller than in the first branch.
                dm = context.getResources().getDisplayMetrics();
            }
            info.screenWidth = dm.widthPixels;
            info.screenHeight = dm.heightPixels;
            info.densityDpi = dm.densityDpi;
            info.density = dm.density;
        }
        return info;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static class DeviceInfo {
        String brand, manufacturer, model, device, product, board, hardware, fingerprint, osVersion, language;
        int sdkInt, screenWidth, screenHeight, densityDpi;
        float density;
    }
}
