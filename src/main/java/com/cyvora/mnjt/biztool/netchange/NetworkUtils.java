/*
 * Both checks reduce to activeNetwork. It returns the active network only when that network is
 * connected, so one that is still connecting counts as unavailable. A null context or a missing
 * service gives null.
 */
package com.cyvora.mnjt.biztool.netchange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /** The active, connected network, or null. */
    static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }
}
