/*
 * Sets up the process-wide singletons, shared preferences, logging, network-change listening, push
 * and activity lifecycle tracking when the application process starts. Work depends on the
 * process: only the main process does the channel pre-init, app id, crash reporting, HTTP client
 * and ad setup, while other processes give WebView its own data directory. The server timestamp is
 * refreshed at startup, on each activity resume and on each network reconnect. An activity
 * lifecycle callback shares a static flag and a Timer to end the process one hour after the app
 * goes to the background.
 */
package com.cyvora.mnjt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.WebView;

import com.github.wx.WXSdk;
import com.cyvora.mnjt.biztool.AppQidUtil;
import com.cyvora.mnjt.biztool.http.ServerTs;
import com.cyvora.mnjt.biztool.netchange.NetChangeManager;
import com.cyvora.mnjt.biztool.netchange.NetChangerListener;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.channel.AppChannel;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.push.AppPushManager;
import com.cyvora.mnjt.utils.AppProcessUtil;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.toast.ToastHook;
import com.cyvora.zydnt.RxNoHttpManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import yihao.middle.module.proxy.YiHaoApplication;

/**
 * 程序入口类
 */
public final class UnionApplication extends YiHaoApplication implements ActivityCompat.OnRequestPermissionsResultCallback, NetChangerListener {

    /**
     * Static handles to this instance, assigned in onCreate; they stay null before that, which
     * getContext relies on.
     */
    public static Application application;
    public static UnionApplication unionApplication;
    private String TAG = "UnionApplication";


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so the static getters and the helpers called below can reach the
        // application.
        UnionApplication.application = this;
        unionApplication = this;
        // MMKV is initialized before any stored flag is read further down.
        MMKV.initialize(application);

        // Compares the running process name with the package name; only the default process
        // carries exactly the package name.
        String processName = getProcessName(application);
        boolean isMainProcess = application.getPackageName().equals(processName);
        if (isMainProcess) {
            AppChannel.get().preInit(application);
        }

        // Logging stays on if it was already enabled or if the stored user switch is set; the
        // stored flag can only turn logging on, never off.
        LG.DEBUG = LG.DEBUG || AppCompatMMKV.decodeBool("key_open_log_from_user");

        //监听系统前后台切换
        AppStateUtils.register(application);
        ServerTs.getInstance().getServerTS();
        NetChangeManager.get().register(application);
        // Registered under the key "ts_server" so that onConnect below refreshes the server
        // timestamp after each reconnect.
        NetChangeManager.get().addNetChangeListener("ts_server", this);
        ToastHook.hook();
        // The local callback drives the background-exit timer; the second registration lets
        // ActivityHelper track activities too.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(ActivityHelper.getInstance());

        if (!isMainProcess) {
            // From Android P on, WebView instances in different processes cannot share one data
            // directory, so each secondary process gets a suffix equal to its process name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    LG.i(Log.getStackTraceString(e));
                }
            }
        } else {

            AppQidUtil.initQid(application);

            // Crash reporting is set up only in the main process, and config returns early until
            // the policy flag is stored as agreed.
            config(application);

            RxNoHttpManager.initNoOkHttp(application.getApplicationContext());
            AdSdkInitializer.init(application);
        }

        // Push is initialized in every process, main or not.
        AppPushManager.init(application);

    }

    private String getCurrentProcessName() {
        String processName = "";
        //pid（进程id）
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : activityManager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * Delegates to AppProcessUtil; onCreate compares its result with the package name.
     */
    public String getProcessName(Context context) {
        return AppProcessUtil.getCurrentProcessName(context);
    }

    /**
     * Does nothing until the user has agreed to the policy, which is the same gate that config
     * uses.
     */
    public static void initWxQQ() {
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            return;
        }
        WXSdk.init(application, "", "");
    }


    //腾讯bugly错误搜集
    public static void config(Context context) {
        // Returns without setting up crash reporting until the stored policy flag is true; any
        // exception during setup is printed and swallowed, so startup goes on.
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            return;
        }
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(AppQidUtil.getCleanAppQid());
            strategy.setAppVersion("2.0.2");
            strategy.setDeviceModel(XMParam.getDevice());
            // 第三个参数为SDK调试模式开关
            CrashReport.initCrashReport(context, "", false, strategy);
            CrashReport.setUserId(AccountManager.getInstance().getAccid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the channel from the APK entries using the key "channel" and logs the result.
     */
    public static String getUpid(Context context) {
        String upid = getChannel(context, "channel");
        LG.d("++++++ids", "channel=" + upid);
        return upid;
    }


    public static void setVibrate() {
    }

    public static void showNotifictionIcon(Context context) {
    }


    public static void showUpdateDialog(String url, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage("必须升级才能使用哦");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("", null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 获取生成多渠道的渠道号
     */
    public static String getChannel(Context context, String key) {
        // Stays empty if no entry matches or the APK cannot be opened; with a null key, the
        // concatenation on the next line turns it into the text "null".
        String channel = "";
        key = "" + key;
        String apkSourcePath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkSourcePath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                // Only the first entry whose name contains the key is used. With key "channel" and
                // entry "META-INF/channel_abc", the name alone gives "META-INF/_abc". If the entry
                // has content, its last non-null line replaces that.
                if (entryName.contains(key)) {
                    channel = entryName.replace(key, "");
                    if (entry.getSize() > 0) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            channel = line;
                        }
                        reader.close();
                    }
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


        return channel;
    }

    /**
     * Left empty, so permission results that reach the application cause no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // attachBaseContext runs before onCreate, so this library entry point is ready before any
        // other setup.
        XMJLibraryHelper.initEntry(context);
    }

    /**
     * Returns null when called before onCreate has set the static field.
     */
    public static Context getContext() {
        return application != null ? application.getApplicationContext() : null;
    }

    /**
     * 清除所有的广告页面
     */
    public void cleanAllAdActivity() {
        // Activities are finished newest first, because each one was added at index 0, and then
        // the list is emptied.
        if (allAdActivities != null) {
            for (Activity activity : allAdActivities) {
                activity.finish();
            }
            allAdActivities.clear();
        }
    }

    private List<Activity> allAdActivities = new ArrayList<Activity>();

    public void addActivityToAdList(Activity activity) {
        if (allAdActivities != null) {
            allAdActivities.add(0, activity);
        }
    }


    /**
     * 计算启动进入后台后最长时间 超过则退出程序
     */
    private Timer timer;
    /**
     * Tracks foreground state for the exit timer. Moving from A to B calls A paused (flag false),
     * B started (flag true, timer cancelled) and then A stopped (no timer). Going to the
     * background calls A paused and then A stopped while the flag is still false, which schedules
     * the exit.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Any activity coming back into view cancels a pending exit, and the Timer is dropped
            // so that a fresh one is created next time.
            isKillApp = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LG.i("onActivityResumed = ", activity.getClass().getCanonicalName() + activity);
            // Each resume refreshes the server timestamp.
            ServerTs.getInstance().getServerTS();
            isKillApp = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LG.i("onActivityPaused = ", activity.getClass().getCanonicalName() + activity);
            isKillApp = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LG.i("onActivityStopped = ", activity.getClass().getCanonicalName() + activity);
            // Only a stop that was not followed by a start or resume counts as going to the
            // background.
            if (!isKillApp) {
                if (timer == null) {
                    timer = new Timer();
                }
                // Ends the process after 3,600,000 ms (60 × 60 × 1000, one hour). Repeated
                // background stops without a start in between add more tasks to the same Timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.i("", "Activity-----");
                        System.exit(0);
                    }
                }, 60 * 60 * 1000);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    /**
     * Static and shared by all callbacks: true while an activity is started or resumed, false from
     * pause until the next start.
     */
    private static boolean isKillApp = false;

    @Override
    public void onConnect(int type) {
        // A reconnect triggers another server timestamp request, as in onCreate and on resume.
        ServerTs.getInstance().getServerTS();
    }

    @Override
    public void onDisConnect() {
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneIMEI(Context context) {
        return "";
    }
}
