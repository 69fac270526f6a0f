// Stand-in for the yihao channel middle layer's Application (yihao.middle.module.proxy): drives the
// channel's own Application, the class named by manifest meta-data YIHAO_CHANNEL_APPLICATION,
// through attachBaseContext and onCreate.
package yihao.middle.module.proxy;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class YiHaoApplication extends Application {
    private Application mChannelApp;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            String name = base.getPackageManager().getApplicationInfo(base.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("YIHAO_CHANNEL_APPLICATION");
            Application app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, base);
            mChannelApp = app;
        } catch (Exception e) {
            Log.e("YiHaoSDK", "channel application", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mChannelApp != null) mChannelApp.onCreate();
    }
}
