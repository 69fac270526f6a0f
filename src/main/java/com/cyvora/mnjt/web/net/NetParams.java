/*
 * Exposes the shared request parameters by delegating to CommonParams, and reads one value from
 * the application's manifest meta-data. getMetaDataValue returns "" for a null context, an empty
 * key, a missing entry or any exception during lookup, and otherwise returns the entry's
 * toString().
 */
package com.cyvora.mnjt.web.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvora.mnjt.biztool.CommonParams;

import java.util.Map;

public class NetParams {

    public static Map getParamMap() {

        return CommonParams.getParamMap();
    }

    /**
     * 通过meta-data标签 获取配置参数
     */
    public static String getMetaDataValue(Context context, String key) {

        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        context = context.getApplicationContext();

        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, metaData is null, the lookup throws inside
            // the try, and the method falls back to "".
            if (appInfo != null && appInfo.metaData.get(key) != null) {
                value = appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {

        }
        return value;
    }
}
