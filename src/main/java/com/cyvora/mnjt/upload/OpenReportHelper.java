/*
 * Builds a JSON array of package names from the package manager. Any exception is logged, and the
 * names added before the failure are still returned.
 */
package com.cyvora.mnjt.upload;

import android.content.pm.PackageInfo;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.utils.LG;

import org.json.JSONArray;

/**
 * 风控参数用的已安装应用列表。
 */
public class OpenReportHelper {

    /** 已安装应用的包名，JSON 数组文本；取不到时为 "[]"。 */
    public static String getAppListForRisk() {
        JSONArray array = new JSONArray();
        try {
            // Flag 0 requests the basic package info only, with no extra details such as
            // activities or permissions.
            for (PackageInfo info : UnionApplication.getContext().getPackageManager().getInstalledPackages(0)) {
                array.put(info.packageName);
            }
        } catch (Exception e) {
            LG.e("OpenReportHelper", "app list: " + e);
        }
        return array.toString();
    }
}
