// Stand-in for the XM common SDK's global state (com.xm.xmcommon.base.XMGlobal): the app context
// given at start-up and whether the SDK was initialised.
package com.xm.xmcommon.base;

import android.content.Context;

public class XMGlobal {
    private static volatile Context sContext;
    private static volatile boolean sInit;

    public static void setContext(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setSdkInit() {
        sInit = true;
    }

    public static boolean isSdkInit() {
        return sInit;
    }
}
