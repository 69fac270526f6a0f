// Stand-in for the yihao channel middle layer (yihao.middle.module.YiHaoSDK): loads the channel
// plugin named by manifest meta-data YIHAO_CHANNEL_SDK, forwards the app's calls to it, and turns
// the plugin's onCabbageCallBack events into YiHaoSDKCallback.onResult codes on the main thread:
// INIT_SUCCESS; LOGIN_SUCCESS {data: JSON text {token, channel_openid, user_id}}; LOGIN_FAIL
// {result, msg}; PAY_SUCCESS {result "0"}; LOGOUT_SUCCESS / EXIT_* with the plugin's fields
// (exit_existed). Its privacy step (meta-data YIHAO_NEED_DIALOG_PRIVATE "true": agree/refuse dialog,
// agreement remembered) reports FIRST_AUTHORIZATION_SUCCESS or AUTHORIZATION_FAIL.
package yihao.middle.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

import yihao.base.module.YiHaoBaseSDK;
import yihao.middle.module.callback.YiHaoSDKCallback;
import yihao.middle.module.model.YiHaoSDKACHV;

public class YiHaoSDK {
    private static final String TAG = "YiHaoSDK";
    /** Request code of the permission request; MainActivity handles its result. */
    private static final int PERMISSION_REQUEST = 1008;
    private static final YiHaoSDK INSTANCE = new YiHaoSDK();
    private YiHaoSDKCallback mCallback;
    private YiHaoBaseSDK mPlugin;

    public static YiHaoSDK getsInst() {
        return INSTANCE;
    }

    public void setYiHaoSDKCallback(YiHaoSDKCallback callback) {
        mCallback = callback;
    }

    public void onCreate(final Activity activity, final List<String> permissions, YiHaoSDKCallback callback) {
        mCallback = callback;
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (mPlugin == null) {
                Class<?> c = Class.forName(meta.getString("YIHAO_CHANNEL_SDK"));
                mPlugin = (YiHaoBaseSDK) c.getMethod("getInstance").invoke(null);
            }
            mPlugin.init(activity);
            final SharedPreferences sp = activity.getSharedPreferences("yihao_sdk", Context.MODE_PRIVATE);
            if (!"true".equals(String.valueOf(meta.get("YIHAO_NEED_DIALOG_PRIVATE"))) || sp.getBoolean("privacy_agreed", false)) {
                authorized(activity, permissions);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("隐私政策")
                    .setMessage("请阅读并同意隐私政策后继续使用。")
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> {
                        sp.edit().putBoolean("privacy_agreed", true).apply();
                        authorized(activity, permissions);
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> result("AUTHORIZATION_FAIL", null))
                    .show();
        } catch (Exception e) {
            Log.e(TAG, "onCreate", e);
        }
    }

    /** Asks for the permissions not yet granted, then reports the passed privacy step. */
    private void authorized(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        result("FIRST_AUTHORIZATION_SUCCESS", null);
    }

    public void login(Activity activity) {
        mPlugin.doLogin(activity);
    }

    public void logout() {
        mPlugin.doLogout();
    }

    /** Builds the plugin's pay bundle: the app's fields as JSON text in pay_params, the game order as jh_trade_no. */
    public void pay(Bundle order) {
        JSONObject params = new JSONObject();
        try {
            for (String k : order.keySet()) {
                Object v = order.get(k);
                params.put(k, v == null ? "" : String.valueOf(v));
            }
        } catch (JSONException e) {
            Log.e(TAG, "pay", e);
        }
        Bundle b = new Bundle();
        b.putString("pay_params", params.toString());
        b.putString("jh_trade_no", order.getString("game_trade_no"));
        // No middle-layer pay server here, so there is no notify url of its own.
        b.putString("jh_callback_url", "");
        mPlugin.doPay(b);
    }

    public void exitApp() {
        mPlugin.doExitApp();
    }

    public void submitACHV(YiHaoSDKACHV achv) {
        mPlugin.doSubmitACHV(achv.toBundle());
    }

    public void onStart(Activity activity) {
        mPlugin.onStart();
    }

    public void onRestart(Activity activity) {
        mPlugin.onRestart();
    }

    public void onResume(Activity activity) {
        mPlugin.onResume();
    }

    public void onPause(Activity activity) {
        mPlugin.onPause();
    }

    public void onStop(Activity activity) {
        mPlugin.onStop();
    }

    public void onDestroy(Activity activity) {
        mPlugin.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mPlugin.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlugin.onActivityResult(requestCode, resultCode, data);
    }

    /** A plugin event, translated to the app's result codes and JSON. */
    public void onCabbageCallBack(String event, Bundle data) {
        Log.i(TAG, "plugin event " + event);
        JSONObject json = null;
        try {
            if (data != null) {
                json = new JSONObject();
                for (String k : data.keySet()) json.put(k, data.get(k));
            }
            if ("LOGIN_SUCCESS".equals(event)) {
                String openid = data.getString("openid");
                JSONObject user = new JSONObject()
                        .put("token", ByteString.encodeUtf8(openid + data.getString("time") + data.getString("extend_3")).md5().hex())
                        .put("channel_openid", openid)
                        .put("user_id", userId(openid));
                json = new JSONObject().put("data", user.toString());
            } else if ("LOGIN_FAIL".equals(event)) {
                json = new JSONObject().put("result", data.getString("result")).put("msg", data.getString("error_tips"));
            } else if ("PAY_SUCCESS".equals(event)) {
                if (json == null) json = new JSONObject();
                json.put("result", "0");
            }
        } catch (JSONException e) {
            Log.e(TAG, "event " + event, e);
        }
        result(event, json);
    }

    /** The channel's user id as the numeric id the app expects: itself when it is an int, else a hash. */
    private static String userId(String openid) {
        try {
            return String.valueOf(Integer.parseInt(openid));
        } catch (NumberFormatException e) {
            return String.valueOf(String.valueOf(openid).hashCode() & 0x7fffffff);
        }
    }

    private void result(String code, JSONObject data) {
        Runnable r = () -> {
            if (mCallback != null) mCallback.onResult(code, data);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

}
