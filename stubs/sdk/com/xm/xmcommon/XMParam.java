// Stand-in for the XM common SDK's parameter source (com.xm.xmcommon.XMParam): device and app values
// read from the device (android.os.Build, Settings.Secure.ANDROID_ID, package info, display, network).
package com.xm.xmcommon;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.mmkv.MMKV;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.util.XMAppInfoUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class XMParam {

    /** IMEI, only when READ_PHONE_STATE is granted and the system still hands it out; else "". */
    public static String getIme() {
        Context c = XMGlobal.getContext();
        try {
            if (c.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
                return imei == null ? "" : imei;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** ANDROID_ID, or the build fingerprint's hash where the device gives none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(XMGlobal.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? Integer.toHexString(Build.FINGERPRINT.hashCode()) : id;
    }

    /** The vendor advertising id; this device has no OAID provider, so it is "". */
    public static String getOAID() {
        return "";
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getAppVer() {
        return XMAppInfoUtil.getVersionName(XMGlobal.getContext());
    }

    /**
     * The user info the app keeps under MMKV key "userinfo" (written from the game's params), as JSON
     * that always holds "serverid" ("" when the game gave none).
     */
    public static String getUserInfo() {
        JSONObject o;
        try {
            o = new JSONObject(MMKV.defaultMMKV().decodeString("userinfo"));
        } catch (Exception e) {
            o = new JSONObject();
        }
        try {
            o.put("serverid", o.optString("serverid"));
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    /** A new mutable map on each call. */
    public static Map<String, String> getAppCommonParamMap() {
        Context c = XMGlobal.getContext();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        Map<String, String> m = new HashMap<>();
        m.put("os", getOs());
        m.put("osversion", getOsVersion());
        m.put("device", getDevice());
        m.put("devicebrand", Build.BRAND);
        m.put("appver", getAppVer());
        m.put("pixel", dm.widthPixels + "*" + dm.heightPixels);
        m.put("network", network(c));
        m.put("timezone", String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000));
        return m;
    }

    /** No second parameter set is configured for this app. */
    public static Map<String, String> getSecondAppCommonParamMap() {
        return null;
    }

    /** Risk-control parameters are off unless configured; none are. */
    public static Map<String, String> getRiskControlAppCommonMap() {
        return null;
    }

    private static String network(Context c) {
        NetworkInfo ni = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) return "none";
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
