// Stand-in for the push SDK's callback service: the app's subclass (declared in its manifest)
// receives the client id, payloads and command results. One instance per process is created and
// attached to the app context here, and every callback runs on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    interface Call {
        void on(GTIntentService service, Context context);
    }

    private static GTIntentService sInstance;

    /** Runs call on the main thread with the app's GTIntentService subclass, if the manifest declares one. */
    static void dispatch(Context context, final Call call) {
        final GTIntentService service = get(context.getApplicationContext());
        if (service == null) {
            Log.w("GTIntentService", "no GTIntentService declared in the manifest");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                call.on(service, service.getApplicationContext());
            }
        });
    }

    private static synchronized GTIntentService get(Context app) {
        if (sInstance != null) {
            return sInstance;
        }
        ServiceInfo[] services = null;
        try {
            services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GTIntentService", "package info", e);
        }
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            try {
                Class<?> c = Class.forName(info.name, true, app.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(c)) {
                    // Built by reflection and started with onCreate only; Android's service
                    // lifecycle never runs here, so onStartCommand and onDestroy are never called,
                    // and the one instance lives as long as the process.
                    GTIntentService s = (GTIntentService) c.getDeclaredConstructor().newInstance();
                    s.attachBaseContext(app);
                    s.onCreate();
                    sInstance = s;
                    break;
                }
            } catch (Exception e) {
                Log.e("GTIntentService", "service " + info.name, e);
            }
        }
        return sInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveDeviceToken(Context context, String token) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
