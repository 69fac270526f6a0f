/*
 * A static front for app HTTP calls: the public get and post variants choose the method and
 * encryptType, then pass everything to a private request() that adds a token header and goes
 * through HttpClientManager. A retry happens only when a failure is flagged as a network error and
 * retryCount still allows it. Each retry refreshes "ts" in the same params map and reuses the
 * caller's callback. postGZIP and errorLog send log payloads to fixed logging endpoints and only
 * debug-log their results.
 */
package com.cyvora.mnjt.web.net.http;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;
import com.vinda.a;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.util.XMJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class MopHttp {
    public static void get(String url, Map<String, String> params,
                           RequestCallback callback) {
        // These convenience methods all go through requestNoRetry, which means no retries and a 10
        // s read timeout.
        requestNoRetry(url, "get", params, null, callback);
    }

    public static void postWithBpSign(String url, Map<String, String> params,
                           RequestCallback callback) {
        requestNoRetry(url, "post", params, HttpClient.JAVA_BP_SIGN, callback);
    }

    public static void postWithBase64(String url, Map<String, String> params, RequestCallback callback) {
        requestNoRetry(url, "post", params, HttpClient.JAVA_BASE64, callback);
    }

    /**
     * The caller's params are sent as one JSON string under "param", omitted when Utils.isEmpty
     * reports them empty, next to the app type id, account id and token.
     */
    public static void postBpSignWrapperParam(String url, Map<String, String> params, RequestCallback callback) {
        Map<String, String> p = new HashMap<>();
        if (!Utils.isEmpty(params)) {
            p.put("param", new Gson().toJson(params));
        }
        p.put("apptypeid", "YOUR_APP_TYPE_ID");
        // Device identifiers are added only when the stored "m_agree_policy" flag is true; the
        // flag defaults to false when it was never stored.
        if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            p.put("deviceid", XMParam.getDeviceId());
            p.put("imei", XMParam.getIme());
            p.put("oaid", XMParam.getOAID());
        }

        p.put("accid", AccountManager.getInstance().getAccid());
        p.put("token", AccountManager.getInstance().getToken());
        requestNoRetry(url, "post", p, HttpClient.JAVA_BP_SIGN, callback);
    }

    /**
     * The log text is parsed as a JSON map and the common app parameters are merged in,
     * overwriting matching keys. The map is serialised with Gson, passed through a.a, and posted
     * gzipped. A null parse result returns early, and parse or cast errors are caught and printed.
     */
    public static void postGZIP(String log) {
        try {
            Map logMap = (Map) JSON.parse(log);
            if (logMap == null) return;
            logMap.putAll(XMParam.getAppCommonParamMap());
            XMHttpRequestManager.postWithGzip("https://gamelog.example/gamefunction_logs/miniarmy/fightlog", XMJsonUtil.mapToJsonNoHtmlEscaping(a.a(new Gson().toJson(logMap))), new com.xm.xmcommon.business.http.XMRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LG.d("gamelog", "日志上报 onSuccess>>" + result);
                }

                @Override
                public void onFailure(String msg) {
                    LG.d("gamelog", "日志上报 onFailure>>" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void post(String url, Map<String, String> params,
                            RequestCallback callback) {
        requestNoRetry(url, "post", params, null, callback);
    }


    private static void requestNoRetry(String url, String method, Map<String, String> params, String encryptType, RequestCallback callback) {
        request(url, method, params, 0, 10 * 1000, encryptType, callback, 0);
    }

    public static void request(String url, String method, Map<String, String> params, int retryCount, long readTimeout, String encryptType, RequestCallback callback) {
        request(url, method, params, retryCount, readTimeout, encryptType, callback, 0);
    }

    /**
     * currentRetryCount counts the retries already made and starts at 0 from both public entry
     * points.
     */
    private static void request(final String url, final String method, final Map<String, String> params, final int retryCount, final long readTimeout, final String encryptType, final RequestCallback callback, final int currentRetryCount) {
        XMRequestParams.Builder builder = new XMRequestParams.Builder()
                .setUrl(url)
                .setParamMap(params)
                .setRetryCount(retryCount);
        // The token is also sent as a request header, not only as a parameter.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", AccountManager.getInstance().getToken());
        builder.setHeaderMap(headerMap);
        builder.setMethod(method);
        HttpClientManager.get().request(readTimeout, builder.build(), encryptType, new XMRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (LG.DEBUG) {
                    LG.i("LG:http:response_success:", new Gson().toJson(params) + "\n" + url + "\n" + result);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg, boolean networkError) {
                if (LG.DEBUG) {
                    LG.e("LG:http:response_error:", new Gson().toJson(params) + "\n" + url + "\n" + msg);
                }
                // For example, with retryCount 2 the first failure has current 0 and 1<=2, so it
                // retries; the second has current 1 and 2<=2, so it retries again; the third has
                // current 2 and 3<=2 is false, so onFailure is called after three attempts in
                // total.
                if (retryCount > 0 && networkError) {
                    //只有网络异常才重试
                    if (currentRetryCount + 1 <= retryCount) {
                        // This writes into the caller's params map, so the map must accept puts,
                        // and the caller can see the new ts afterwards.
                        params.put("ts", "" + System.currentTimeMillis());
                        request(url, method, params, retryCount, readTimeout, encryptType, callback, currentRetryCount + 1);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Adds code, message and content to the common app parameter map and posts it with base64
     * encryption; both result callbacks are empty, so the outcome is ignored.
     */
    public static void errorLog(String code, String message, String content) {
        if (LG.DEBUG) {
            LG.e("errorLog", "c = " + code + ", m = " + message + ", c = " + content);
        }
        Map<String, String> map = XMParam.getAppCommonParamMap();
        map.put("code", code);
        map.put("message", message);
        map.put("content", content);
        postWithBase64("https://gamelog.example/gamefunction_logs/qtzb/errorlog", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }


}
