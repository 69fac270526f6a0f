// Stand-in for the push SDK's core service; the app subclasses it (GTPushService). The connection
// to the push server lives in PushManager here, so the service itself does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
