/*
 * Provides a lazily created singleton that fetches ShareInstall wake-up parameters from an Intent.
 * It first clears the stored KEY_SHARE_INSTALL_JSON value. In init mode, non-blank parameters are
 * wrapped with isFirstOpen "0" and stored as JSON in AppCompatMMKV. Otherwise they are sent
 * through NotifyManager with code 22.
 */
package com.cyvora.mnjt.helper;

import android.content.Intent;

import com.google.gson.Gson;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import java.util.HashMap;
import java.util.Map;

public class LogicHelper {

    /**
     * volatile makes the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private static volatile LogicHelper singleObj = null;

    private LogicHelper() {
    }

    public static LogicHelper get() {
        if (singleObj == null) {
            synchronized (LogicHelper.class) {
                if (singleObj == null) {
                    singleObj = new LogicHelper();
                }
            }
        }
        return singleObj;
    }

    /**
     * @param lastIntent 唤醒参数来源
     * @param isInit     true：保存唤醒参数   false：发送通知
     */
    public void setWakeListener(Intent lastIntent, final boolean isInit) {
        // The stored value is reset in both modes before the fetch, so blank parameters or notify
        // mode leave it empty.
        AppCompatMMKV.encode("KEY_SHARE_INSTALL_JSON", "");

        ShareInstall.getInstance().getWakeUpParams(lastIntent, new AppGetWakeUpListener() {
            @Override
            public void onGetWakeUpFinish(String params) {
                // Blank parameters end the callback, with nothing stored and no notification sent.
                if (Utils.isBlank(params)) {
                    return;
                }

                if (isInit) {
                    Map<String, String> map = new HashMap<>();
                    map.put("shareInstallData", params);
                    map.put("isFirstOpen", "0");
                    // Stored as a JSON object with the keys shareInstallData and isFirstOpen.
                    AppCompatMMKV.encode("KEY_SHARE_INSTALL_JSON", new Gson().toJson(map));
                } else {
                    NotifyMsgEntity entity = new NotifyMsgEntity();
                    // Listeners receive code 22 with the raw parameter string as data.
                    entity.setCode(22);
                    entity.setData(params);
                    NotifyManager.getNotifyManager().notifyChange(entity);
                }
            }
        });
    }


}
