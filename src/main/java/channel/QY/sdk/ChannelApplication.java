/*
 * Application subclass that lets the parent run its own setup first and then passes itself to
 * RequestInctence.initApp when the process starts.
 */
package channel.QY.sdk;

import android.content.Context;

import com.pgame.sdkall.sdk.activity.QYApplication;
import com.pgame.sdkall.sdk.activity.RequestInctence;

public class ChannelApplication extends QYApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化
        RequestInctence. getInstance (). initApp ( this );

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


    }

}
