// Stand-in for the XM SDK's device-id library entry (com.xm.xmcommon.business.mdid.XMJLibraryHelper),
// called from Application.attachBaseContext: keeps the context the SDK reads the device from.
package com.xm.xmcommon.business.mdid;

import android.content.Context;

import com.xm.xmcommon.base.XMGlobal;

public class XMJLibraryHelper {
    public static void initEntry(Context context) {
        XMGlobal.setContext(context);
    }
}
