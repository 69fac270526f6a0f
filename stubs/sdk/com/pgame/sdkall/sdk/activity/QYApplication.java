// Stand-in for the QY channel SDK's Application base (com.pgame.sdkall.sdk.activity).
package com.pgame.sdkall.sdk.activity;

import android.app.Application;
import android.util.Log;

public class QYApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("QYManager", "application created: " + getClass().getName());
    }
}
