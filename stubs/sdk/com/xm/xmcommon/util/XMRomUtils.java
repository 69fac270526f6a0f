// Stand-in for the XM SDK's ROM check (com.xm.xmcommon.util.XMRomUtils): MIUI sets the system
// property ro.miui.ui.version.name.
package com.xm.xmcommon.util;

import android.text.TextUtils;

public class XMRomUtils {
    public static boolean isMiui() {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) v);
        } catch (Exception e) {
            return false;
        }
    }
}
