// Stand-in for the XM anti-addiction SDK (com.xm.xmantiaddiction.XMAntiAddictionManager).
// realNameAuthentication checks the resident ID number (18 characters, the mod-11 check character,
// a real birth date not in the future) and a non-empty name, and answers from the holder's age:
// "4" adult (18+), "3" minor, "5" refused. A verified status is kept (SharedPreferences) as the
// account's status, which onLogin reports ("1" unverified while there is none). Without a network
// connection the check can't be made and onError is called. Answers are posted to the main looper.
package com.xm.xmantiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmcommon.base.XMGlobal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class XMAntiAddictionManager {
    private static final String TAG = "XMAntiAddiction";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Play time allowed to minors and unverified players: one hour. */
    private static final long LIMIT_SECONDS = 3600;
    private static final XMAntiAddictionManager INSTANCE = new XMAntiAddictionManager();
    private long mLoginAt = -1;

    public static XMAntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void realNameAuthentication(String name, String idCard, final IRealNameAuthenticationCallback callback) {
        Context c = XMGlobal.getContext();
        NetworkInfo ni = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            Log.i(TAG, "realName: no network");
            post(callback::onError);
            return;
        }
        int age = name == null || name.trim().isEmpty() ? -1 : age(idCard);
        String status = age < 0 ? "5" : age >= 18 ? "4" : "3";
        if (age >= 0) prefs().edit().putString("status", status).apply();
        Log.i(TAG, "realName: " + status);
        final AntiAddictionMsg msg = message(status);
        post(() -> callback.onSuccess(msg));
    }

    public void onLogin(final IAntiAddictionCallback callback) {
        if (mLoginAt < 0) mLoginAt = SystemClock.elapsedRealtime();
        final AntiAddictionMsg msg = message(prefs().getString("status", "1"));
        post(() -> callback.onMessage(msg));
    }

    private AntiAddictionMsg message(String status) {
        long online = mLoginAt < 0 ? 0 : (SystemClock.elapsedRealtime() - mLoginAt) / 1000;
        return new AntiAddictionMsg(status, "4".equals(status) ? 0 : LIMIT_SECONDS, online);
    }

    /** Age in whole years of the ID number's holder, or -1 for an invalid number. */
    static int age(String id) {
        if (id == null) return -1;
        id = id.toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[0-9X]")) return -1;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return -1;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        f.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(f.parse(id.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) return -1;
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static SharedPreferences prefs() {
        return XMGlobal.getContext().getSharedPreferences("xm_antiaddiction", Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
