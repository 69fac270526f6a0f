/*
 * Hosts the Unity player and lays an Android overlay frame over it for a fading mask, an optional
 * splash video and a loading dialog. On creation it records how the app was woken (push, deeplink
 * or desktop) and reports push opens. Push taps, Unity-page extras and H5 pay extras that arrive
 * later through onNewIntent are passed to Unity-side helpers. It observes NotifyManager from
 * onCreate until onDestroy, and when code 25 arrives it opens a Unity page from the launch intent.
 * Lifecycle callbacks mute or unmute splash audio, pause or resume background music, and store the
 * display-cutout height once the window is attached; tapping the mask or splash six times within
 * two seconds turns on debug logging.
 */
package com.cyvora.mnjt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyvora.mnjt.bean.BeanTransform;
import com.cyvora.mnjt.bean.PushMessage;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.biztool.utils.SoftKeyBoard;
import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.helper.UnityHelper;
import com.cyvora.mnjt.push.AppPushManager;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.widget.LoadingAdDialog;
import com.cyvora.mnjt.widget.SplashLoadResourceLayout;
import com.cyvora.zydnt.UnityPlayerActivity;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.cyvora.zydnt.util.CommonUtil;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayer;
import com.xm.xmcommon.util.XMRomUtils;
import com.xm.xmlog.XMLogManager;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements Observer {
    private static final String TAG = "MainActivity";
    private FrameLayout mFrameLayout;
    private SplashLoadResourceLayout videoView;
    /**
     * Assigned in onCreate to the activity being created, giving static callers a handle to it.
     */
    public static MainActivity instance = null;
    private LoadingAdDialog loadingAdDialog;
    /**
     * Stays false while onCreate handles the launch intent and becomes true at its end, so
     * handlePushClick tags the launch push as cold and later ones from onNewIntent as hot.
     */
    private boolean isCreated = false;

    /**
     * Extra keys that onNewIntent reads and then removes: this one carries a payload for
     * UnityHelper.openUnityPage, and the next one carries a payload for
     * AndroidCallUnity.PayCall.startH5Pay.
     */
    public static final String KEY_OPEN_UNITY_PAGE = "open_unity_page";
    public static final String KEY_START_H5_PAY = "start_h5_pay";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The banner layout is added over the Unity view with MATCH_PARENT on both axes, so views
        // placed in it can cover the game screen.
        mFrameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.view_banner, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(mFrameLayout, lp);
        //设置刘海屏适配
        SetNotch(this);
        Window window = this.getWindow();
        if (null != window) {
            // Clearing FLAG_SHOW_WHEN_LOCKED keeps this window from being shown over the lock
            // screen.
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        Intent intent = getIntent();
        hiddenMaskView();
        loadingAdDialog = new LoadingAdDialog(this);
        NotifyManager.getNotifyManager().addObserver(this);

        // Push detection runs first, so a parsed push message wins even if the intent also has a
        // scheme. Because clicked is false here, the push is only reported and no Unity page is
        // opened at launch.
        if (handlePushClick(intent, false)) {
            LG.i(TAG, "onCreate: pushawaken");
            XMLogManager.getInstance().setWakeWay("pushawaken");
        } else if (!Utils.isEmpty(intent)) {
            // The wake way is deeplink when the intent has a non-blank scheme, and desktop
            // otherwise.
            boolean isDeeplink = !Utils.isBlank(intent.getScheme());
            if (isDeeplink) {
                LG.i(TAG, "onCreate: deeplink");
                XMLogManager.getInstance().setWakeWay("deeplink");
            } else {
                LG.i(TAG, "onCreate: desktop");
                XMLogManager.getInstance().setWakeWay("desktop");
            }
        } else {
            LG.i(TAG, "onCreate: weak null");
        }

        AppCompatMMKV.encode("KEY_IS_FIRST_BY_COLD_START", true);
        isCreated = true;
    }

    /**
     * Gives the mask view the six-tap debug trigger and calls SplashHelper.hidden on it with a
     * 3000 ms argument; when that animation ends, the mask is removed from mFrameLayout. If the
     * layout has no vMask, nothing happens.
     */
    private void hiddenMaskView() {
        final View vMask = findViewById(R.id.vMask);
        if (vMask != null) {
            vMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continuousClick();
                }
            });
            SplashHelper.hidden(vMask, 3000L, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mFrameLayout != null) {
                        mFrameLayout.removeView(vMask);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Reads gt_intent_extra from getIntent() and passes any non-empty value to
     * UnityHelper.openUnityPage. It is called from update when notify code 25 arrives.
     */
    public void openUnityPage() {
        Intent intent = getIntent();
        if (!Utils.isEmpty(intent) &&
                intent.hasExtra("gt_intent_extra")) {
            String extra = intent.getStringExtra("gt_intent_extra");
            LG.d(TAG, "extra: " + extra);
            if (!TextUtils.isEmpty(extra)) {
                UnityHelper.openUnityPage(extra);
            }
        }
    }

    /**
     * Returns true whenever the intent parses into a PushMessage, even when the policy flag is off
     * or reporting throws; it returns false only when no message is found. With m_agree_policy
     * true, it reports recv (skipped for messages from the app's own notifications) and then clk,
     * both tagged hot or cold. It opens the push's extra JSON in Unity only when clicked is true.
     */
    private boolean handlePushClick(Intent intent, boolean clicked) {
        PushMessage message = BeanTransform.toPushMessage(intent);
        if (Utils.isEmpty(message)) return false;
        try {
            boolean agreedPolicy = AppCompatMMKV.decodeBool("m_agree_policy", false);
            LG.d(TAG, "push click: " + clicked + ", " + agreedPolicy + ", " + message);
            if (agreedPolicy) {
                String pushId = message.getPushId();
                String wakeWay = isCreated ? "hot" : "cold";
                if (!message.getFromAppNotify()) {
                    AppPushManager.report(getApplication(), "recv",
                            pushId, wakeWay);
                }
                AppPushManager.report(getApplication(), "clk",
                        pushId, wakeWay);
                JSONObject pushData = message.getExtra();
                if (!Utils.isEmpty(pushData) && clicked) {
                    UnityHelper.openUnityPage(pushData.toString());
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller still treats the intent as a push.
            LG.e(TAG, "", e);
        }

        return true;
    }

    /**
     * Ignores handlePushClick's return value because a push intent can still carry the Unity-page
     * or pay extras checked below; clicked is true here, so a push's Unity page does open.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LG.i("onNewIntent: " + intent);
        handlePushClick(intent, true);
        if (!Utils.isEmpty(intent) && intent.hasExtra(KEY_OPEN_UNITY_PAGE)) {
            String extra = intent.getStringExtra(KEY_OPEN_UNITY_PAGE);
            UnityHelper.openUnityPage(extra);
            // Removing the extra after use keeps a later pass over this same Intent object from
            // handling it again.
            intent.removeExtra(KEY_OPEN_UNITY_PAGE);
        }
        if (!Utils.isEmpty(intent) && intent.hasExtra(KEY_START_H5_PAY)) {
            AndroidCallUnity.PayCall.startH5Pay(intent.getStringExtra(KEY_START_H5_PAY));
            intent.removeExtra(KEY_START_H5_PAY);
        }
        super.onNewIntent(intent);
    }

    /**
     * Tells Unity's SDKManager object whether the screen has a notch, sending "1" or "0". On MIUI
     * no lookup is made and result stays false, so "0" is sent; elsewhere NotchScreenManager
     * answers through the callback.
     */
    public void SetNotch(Activity activity) {
        if (XMRomUtils.isMiui()) {
            boolean result = false;
            LG.i("notch", "Is this screen notch? " + "miui " + result);
            UnityPlayer.UnitySendMessage("SDKManager", "SetNotch", result ? "1" : "0");
        } else {
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo info) {
                    LG.i("notch", "Is this screen notch? " + info.hasNotch);
                    UnityPlayer.UnitySendMessage("SDKManager", "SetNotch", info.hasNotch ? "1" : "0");
                }
            });
        }

    }

    /**
     * KeyNeedCheckNotify defaults to true and is set false before the check, so once it has been
     * cleared, later calls return at once whether or not the dialog was shown.
     */
    public void CheckNotifyEnable() {
        if (CommonUtil.getSysBoolMap("KeyNeedCheckNotify", true)) {
            CommonUtil.addSysBoolMap("KeyNeedCheckNotify", false);
            // 检测通知是不是被禁用
            boolean enable = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!enable) {
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您已关闭消息通知，请在“设置”-“通知”中打开通知权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Toast.makeText(MainActivity.this, "后续如果需要打开通知权限，请在“设置-通知与状态栏-通知管理”中设置", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent localIntent = new Intent();
                                // Picks the settings screen by API level: 26 and up use the
                                // package extra, 21 to 25 use the app_package and app_uid extras,
                                // and 19 uses the app details page.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // android 8.0引导
                                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // android 5.0-7.0
                                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    localIntent.putExtra("app_package", getPackageName());
                                    localIntent.putExtra("app_uid", getApplicationInfo().uid);
                                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                    //4.4
                                    localIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                                }

                                startActivity(localIntent);
                            }
                        }).create();
                dialog.show();
                // The buttons are recolored after show(), once the dialog has built them.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void showToast(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void ShowGameLoading() {
    }

    public void HideSplash() {

    }

    private boolean phoneStateResultHandled = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1008) {
            for (int i = 0; i < permissions.length; i++) {
                // The fully qualified name is needed because com.cyvora.mnjt.Manifest sits in this
                // package and would shadow a bare Manifest. phoneStateResultHandled makes only the
                // first READ_PHONE_STATE result count, even a denial, so the grant is reported at
                // most once per activity instance.
                if (permissions[i].equals(android.Manifest.permission.READ_PHONE_STATE) && !phoneStateResultHandled) {
                    phoneStateResultHandled = true;
                    // A denial is not reported; it only sets the flag above.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //允许
                        XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                    }
                }
            }

        }
    }

    /**
     * videoView exists only after showSplashVideo has run. Its sound follows the foreground state:
     * unmuted here and muted in onPause, while background music resumes here and pauses there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.setVolumeMute(false);
        }
        //恢复后台音乐播放
        DlModeHelper.INSTANCE.startBgPlayback(UnionApplication.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.setVolumeMute(true);
        }
        //暂停后台音乐播放
        DlModeHelper.INSTANCE.pauseBg();
    }

    //记录刘海区域高度
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs here because the decor view's root insets are only available once the view is
        // attached to a window.
        getWindowCutoutHeight(getWindow());
    }

    /**
     * On API 28 and up, stores the display cutout's top safe inset in MMKV under m_cutou_height,
     * capped at the status-bar height when that height is positive. Example: an inset of 96 with a
     * status bar of 72 stores 72; with a status bar of 0 the 96 is kept. Without insets or a
     * cutout nothing is written, and on older APIs the method does nothing.
     */
    private void getWindowCutoutHeight(Window window) {
        if (null == window) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //获取WindowInsets
                WindowInsets rootWindowInsets = window.getDecorView().getRootWindowInsets();
                if (rootWindowInsets == null) return;
                //判断是否为null，不为null则说明是是全面屏！
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout == null) return;
                //如果是全面屏手机,则能获取以下说的数据
                int cutoutHeight = displayCutout.getSafeInsetTop();
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                if (statusBarHeight > 0) {
                    cutoutHeight = Math.min(cutoutHeight, statusBarHeight);
                }
                AppCompatMMKV.encode("m_cutou_height", cutoutHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; an exception from show is only
     * printed.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingAdDialog != null) {
                        loadingAdDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counterpart of showLoading, also posted to the UI thread.
     */
    public void cancelLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingAdDialog != null) {
                        loadingAdDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPoolUtils.soundRelease();
        // Pairs with addObserver in onCreate, so NotifyManager stops calling update on this
        // activity once it is destroyed.
        NotifyManager.getNotifyManager().deleteObserver(this);
        SoftKeyBoard.INSTANCE.release();
    }

    //连续点击开启开发者模式
    private final int COUNTS = 6;//点击次数
    /**
     * Holds the last COUNTS tap times from uptimeMillis; index 0 is the oldest.
     */
    private long[] mHits = new long[COUNTS];//储存点击次数
    /**
     * Shifts the taps left, appends the current time, and fires when the oldest of the last six is
     * within 2000 ms. Example: taps at 10000, 10300 … 11500 leave mHits[0]=10000 ≥ 11500−2000, so
     * debug logging turns on and is saved under key_open_log_from_user. The array is then reset,
     * so six fresh taps are needed to fire again.
     */
    private void continuousClick() {
        try {
            //每次点击时，数组向前移动一位
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            //为数组最后一位赋值
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
                mHits = new long[COUNTS];//重新初始化数组
                LG.DEBUG = true;
                AppCompatMMKV.encode("key_open_log_from_user", true);
                Toast.makeText(MainActivity.this, "启动开发者模式", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier splash view with a new full-size one, gives it the six-tap trigger and
     * plays R.raw.splash_video. When playback completes, SplashHelper hides the view and the
     * animation-end callback removes it from the frame.
     */
    private void showSplashVideo() {
        if (videoView != null) {
            mFrameLayout.removeView(videoView);
        }
        videoView = new SplashLoadResourceLayout(this);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuousClick();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(videoView, lp);
        videoView.setListener(new SplashLoadResourceLayout.OnLoadResourceListener() {
            @Override
            public void playVideoComplete() {
                SplashHelper.hidden(videoView, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mFrameLayout != null) {
                            mFrameLayout.removeView(videoView);
                        }
                        LG.d("AndroidClient", "video load finish");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        videoView.playVideo(R.raw.splash_video);
    }

    /**
     * NotifyManager callback; only a NotifyMsgEntity with code 25 has any effect, opening the
     * Unity page from the launch intent.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof NotifyMsgEntity) {
            NotifyMsgEntity msgInfo = (NotifyMsgEntity) arg;
            if (msgInfo.getCode() == 25) {
                openUnityPage();
            }
        }
    }
}
