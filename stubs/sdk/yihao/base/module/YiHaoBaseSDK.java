// Stand-in for the yihao channel middle layer's plugin base (yihao.base.module): a channel plugin
// implements these calls and reports results through onCabbageCallBack, which YiHaoSDK translates.
package yihao.base.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import yihao.middle.module.YiHaoSDK;

public abstract class YiHaoBaseSDK {
    public abstract void init(Context context);
    public abstract void doLogin(Activity activity);
    public abstract void doLogout();
    public abstract void doSwitch();
    public abstract void doPay(Bundle bundle);
    public abstract String getChannelOrderData();
    public abstract Bundle serverPayResult();
    public abstract void startCpaturer(Bitmap pic);
    public abstract void doSubmitACHV(Bundle info);
    public abstract void doVerify(Activity activity);
    public abstract void doExitApp();
    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void onNewIntent(Intent intent);
    public abstract void onConfigurationChanged(Configuration newConfig);

    /** Hands a plugin event (INIT_SUCCESS, LOGIN_SUCCESS, ...) to the middle layer. */
    protected void onCabbageCallBack(String event, Bundle data) {
        YiHaoSDK.getsInst().onCabbageCallBack(event, data);
    }
}
