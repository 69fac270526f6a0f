// Stand-in for the XM common SDK entry point (com.xm.xmcommon.XMCommonManager): init after consent.
package com.xm.xmcommon;

import android.util.Log;

import com.xm.xmcommon.base.XMGlobal;

public class XMCommonManager {
    private static final XMCommonManager INSTANCE = new XMCommonManager();

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        XMGlobal.setSdkInit();
        Log.i("XMCommon", "init, context " + XMGlobal.getContext());
    }
}
