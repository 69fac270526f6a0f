// Stand-in for the wake-up attribution SDK: the wake-up parameters are the query parameters of
// the data Uri of the intent that woke the app, answered as a JSON object text ("" when none).
package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import org.json.JSONObject;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void getWakeUpParams(Intent intent, AppGetWakeUpListener listener) {
        String result = "";
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical() && !uri.getQueryParameterNames().isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (String name : uri.getQueryParameterNames()) {
                    json.put(name, uri.getQueryParameter(name));
                }
            } catch (Exception ignored) {
            }
            result = json.toString();
        }
        listener.onGetWakeUpFinish(result);
    }
}
