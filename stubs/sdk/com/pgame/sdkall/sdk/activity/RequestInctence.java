// Stand-in for the QY channel SDK's application registry (com.pgame.sdkall.sdk.activity; the name is
// the SDK's own spelling).
package com.pgame.sdkall.sdk.activity;

import android.app.Application;
import android.util.Log;

public class RequestInctence {
    private static final RequestInctence INSTANCE = new RequestInctence();
    private Application mApp;

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application app) {
        mApp = app;
        Log.i("QYManager", "initApp " + app);
    }

    public Application getApp() {
        return mApp;
    }
}
