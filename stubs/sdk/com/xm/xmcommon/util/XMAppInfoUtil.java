// Stand-in for the XM SDK's app-info helper (com.xm.xmcommon.util.XMAppInfoUtil).
package com.xm.xmcommon.util;

import android.content.Context;

public class XMAppInfoUtil {
    /** The installed package's versionName, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }
}
