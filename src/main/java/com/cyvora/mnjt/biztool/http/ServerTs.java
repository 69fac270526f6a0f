/*
 * Keeps an offset between server time and the time since device boot, so getTs can give a
 * server-aligned millisecond timestamp without a request each time. Each getServerTS overload
 * fetches the server time and passes server time minus elapsedRealtime to updateTsCache.
 * updateTsCache stores the offset in memory and in MMKV together with the current boot count.
 * getTs adds the current elapsedRealtime to the offset and loads the stored offset when none is in
 * memory. The overload that takes a response string fetches only when that response reports a
 * timestamp error.
 */
package com.cyvora.mnjt.biztool.http;

import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.net.http.MopHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTs {

    public static final String SERVER_TIME = "server_time";
    public static final String SERVER_TIME_BOOT = "server_time_boot";

    private static ServerTs INSTANCE;
    /**
     * Milliseconds to add to elapsedRealtime to get server time. 0 means not yet loaded in this
     * process.
     */
    private long tsOffset;

    private ServerTs() {
    }

    public static ServerTs getInstance() {
        if (INSTANCE == null) {
            synchronized (ServerTs.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ServerTs();
                }
            }
        }
        return INSTANCE;
    }

    public void getServerTS() {
        MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) return;
                try {
                    LG.d("zb", response);
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // For example, server time 1,000,000,500 with elapsedRealtime 500 gives an
                    // offset of 1,000,000,000. Later, with elapsedRealtime 2,500, getTs returns
                    // 1,000,002,500. A body without "time" reads as 0, which gives an offset of
                    // minus the current elapsedRealtime.
                    long newTs = jsonObject.optLong("time") - SystemClock.elapsedRealtime();
                    updateTsCache(newTs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the current offset unchanged.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void getServerTS(TsCallback callback) {
        MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) return;
                try {
                    LG.d("zb", response);
                    JSONObject jsonObject = new JSONObject(response.trim());
                    long newTs = jsonObject.optLong("time") - SystemClock.elapsedRealtime();
                    updateTsCache(newTs);
                    // The callback fires only after a body is parsed. It does not fire on an empty
                    // body, a parse error or a request failure.
                    if (callback != null) callback.tsCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Checks an earlier API response. Only code 103, or a message containing the invalid-timestamp
     * text, triggers a new fetch. Any other response, including an empty or unparseable one, does
     * nothing and never calls the callback.
     */
    public void getServerTS(String response, TsCallback callback) {
        if (TextUtils.isEmpty(response)) return;
        try {
            String jsonStr = response.replace("[]", "null");
            JSONObject jsonObject = new JSONObject(jsonStr);
            int errorCode = jsonObject.optInt("code");
            String errorMsg = jsonObject.optString("errorMsg");
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = jsonObject.optString("msg");
            }
            if (errorCode == 103 || (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("时间戳不合法"))) {
                MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            LG.d("zb", response);
                            JSONObject jsonObject = new JSONObject(response.trim());
                            long newTs = jsonObject.optLong("time") - SystemClock.elapsedRealtime();
                            updateTsCache(newTs);
                            // The callback tells the caller the offset has been refreshed, for
                            // example so it can retry the rejected request.
                            if (callback != null) callback.tsCall();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateTsCache(long newTs) {
        LG.d("aiaiai", tsOffset + " -- 2 ts -> " + newTs);
        // Writes happen only when the offset changes. The boot count is stored next to it so getTs
        // can tell whether a stored offset belongs to the current boot.
        if (this.tsOffset != newTs) {
            this.tsOffset = newTs;
            AppCompatMMKV.encode(SERVER_TIME, this.tsOffset);
            AppCompatMMKV.encode(SERVER_TIME_BOOT, bootCount());
        }
    }

    public String getTs() {
        // 0 means not yet loaded in this process, so the persisted offset is used. A stored offset
        // belongs to the boot it was measured in, because elapsedRealtime restarts at zero on
        // reboot: in another boot, or with none stored, the device clock stands in until the
        // server answers.
        if (tsOffset == 0) {
            tsOffset = AppCompatMMKV.decodeInt(SERVER_TIME_BOOT, -1) == bootCount() ? AppCompatMMKV.decodeLong(SERVER_TIME)
                    : System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
        //需要开机到现在过去的时间即当前的开机时间来计算
        long localTs = SystemClock.elapsedRealtime();
        return String.valueOf(localTs + tsOffset);
    }

    /**
     * Returns 0 when the system provides no boot count.
     */
    private static int bootCount() {
        return Settings.Global.getInt(UnionApplication.getContext().getContentResolver(), Settings.Global.BOOT_COUNT, 0);
    }

    /**
     * Called after a fetched server time has updated the offset.
     */
    public interface TsCallback {
        void tsCall();
    }

}
