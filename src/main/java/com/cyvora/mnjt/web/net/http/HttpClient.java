/*
 * Sends one form-style GET or POST through a shared OkHttp client and delivers the outcome to an
 * XMRequestCallback on the main thread. request() checks the url, optionally rewrites the
 * parameter map with the helper chosen by encryptType, then adds sxid, token and ts. It turns the
 * map into query parameters or a form body, adds headers, and enqueues the call asynchronously. On
 * failure the OkHttp callback cancels all queued work after a timeout and rewords connection
 * errors when the device is offline. On a response, the body goes through a.b and then ServerTs
 * before success is reported. Every outcome reaches the caller through callbackSuccess or
 * callbackFailure, which post to mainHandler.
 */
package com.cyvora.mnjt.web.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.house.HouseJHelper;
import com.house.HousePHelper;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.http.ServerTs;
import com.cyvora.mnjt.biztool.netchange.NetworkUtils;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.LG;
import com.vinda.a;
import com.xm.xmcommon.business.http.XMRequestParams;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every caller callback runs on the UI thread rather than on
     * OkHttp's worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These are the encryptType values request() recognises; any other value, including null,
     * leaves the parameter map as it is.
     */
    public final static String JAVA_BASE64 = "java_base64";
    public final static String PHP = "php";
    public final static String JAVA_BP_SIGN = "java_bp_sign";

    public HttpClient() {
        this(10 * 1000);
    }

    /**
     * The parameter sets the read timeout in milliseconds, while the connect timeout is fixed at
     * 10 s; for example, new HttpClient(30000) waits up to 10 s to connect and 30 s per read.
     */
    public HttpClient(long connectTimeout) {
        final Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(80);//最大并发请求
        dispatcher.setMaxRequestsPerHost(10);//每个主机最大请求数
        // The pool keeps up to 15 idle connections for 60 s, and the gzip interceptor is applied
        // to every request made by this client.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(15, 60 * 1000L, TimeUnit.MILLISECONDS))
                .addInterceptor(new GzipRequestInterceptor())
                .build();
    }


    public void request(XMRequestParams params, final String encryptType, final XMRequestCallback callback) {
        try {
            final String url = params.getUrl();
            final String method = params.getMethod();
            Map<String, String> requestBodyMap = params.getParamMap();
            params.getRetryCount();
            // A null map is replaced with an empty one so the later puts and iteration still work.
            if (requestBodyMap == null) {
                requestBodyMap = new HashMap<>();
            }

            // An empty url fails at once with isNetException false, so callers that retry only on
            // network errors will not retry it.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onFailure("接口地址不能为空", false);
                }
                return;
            }

            // The PHP branch clears the map in place and leaves a single "params" entry holding
            // epp's output.
            if (PHP.equals(encryptType)) {
                String epp = HousePHelper.epp(requestBodyMap);
                requestBodyMap.clear();
                requestBodyMap.put("params", epp);
            } else if (JAVA_BASE64.equals(encryptType)) {
                // These two branches replace the map with the helper's return value instead of
                // editing it.
                requestBodyMap = a.a(requestBodyMap);
            } else if (JAVA_BP_SIGN.equals(encryptType)) {
                requestBodyMap = HouseJHelper.epj(requestBodyMap);
            }
            // Added after the transformation, so these three go out as plain entries next to the
            // transformed ones and overwrite any entry with the same key.
            requestBodyMap.put("sxid", UnityBridgingJava.getSxid());
            requestBodyMap.put("token", AccountManager.getInstance().getToken());
            requestBodyMap.put("ts", "" + System.currentTimeMillis());
            final Request.Builder builder;
            // Only the exact lowercase string "get" selects GET; any other value, including "GET"
            // or null, is sent as a POST form.
            if ("get".equals(method)) {
                // HttpUrl.parse returns null for a malformed url; the resulting
                // NullPointerException reaches the outer catch and is reported with isNetException
                // false.
                HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
                Iterator<Map.Entry<String, String>> iterator = requestBodyMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    // Null values are sent as empty strings and entries with null keys are
                    // skipped; headers follow the same rule below.
                    String value = next.getValue() == null ? "" : next.getValue();
                    if (key != null)
                        httpBuilder.addQueryParameter(key, value);
                }
                builder = new Request.Builder()
                        .url(httpBuilder.build())
                        .get();
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                Iterator<Map.Entry<String, String>> iterator = requestBodyMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue() == null ? "" : next.getValue();
                    if (key != null)
                        formBuilder.add(key, value);
                }
                builder = new Request.Builder()
                        .url(url)
                        .post(formBuilder.build());
            }
            Map<String, String> headerMap = params.getHeaderMap();
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                    String key = headerEntry.getKey();
                    String value = headerEntry.getValue() != null ? headerEntry.getValue() : "";
                    if (key != null) {
                        builder.addHeader(key, value);
                    }
                }
            }
            final Request request = builder.build();
            // enqueue returns immediately; the outer try covers only building the request, and all
            // later outcomes arrive through this callback.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e == null) return;
                    LG.d(e.getMessage());
                    String msg = e.getMessage();
                    try {
                        // cancelAll cancels every queued and running call on this shared client,
                        // not just this one, so other pending requests receive their own failure
                        // callbacks.
                        if (e instanceof SocketTimeoutException) {
                            //在网络错误的情况下 清空所有的排队的请求
                            mOkHttpClient.dispatcher().cancelAll();
                            mOkHttpClient.connectionPool().evictAll();
                        }
                        // The message becomes the offline text only when the network is really
                        // unavailable; otherwise the exception's own message is kept.
                        if (e instanceof UnknownHostException
                                || e instanceof ConnectException) {
                            if (!NetworkUtils.isNetworkAvailable(UnionApplication.getContext())) {
                                msg = "网络异常";
                            }
                        }
                    } catch (Exception eq) {
                        eq.printStackTrace();
                    } finally {
                        // The finally block reports exactly one failure, flagged as a network
                        // exception, even if the cleanup above throws.
                        callbackFailure(callback, msg, true);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null || response.body() == null) {
                        callbackFailure(callback, "服务器异常", false);
                        return;
                    }
                    String result = response.body().string();
                    try {
                        // When the body is a JSON object with a non-empty rOSwHu field, only that
                        // field, rewrapped under RQXGIr, is passed to a.b; otherwise the whole
                        // body is passed.
                        JSONObject json = new JSONObject(result);
                        String jm = json.optString("rOSwHu");
                        if (!TextUtils.isEmpty(jm)) {
                            JSONObject js = new JSONObject();
                            js.put("RQXGIr", jm);
                            result = a
                                    .b(js.toString());
                        } else {
                            result = a.b(result);
                        }
                    } catch (Exception e) {
                        if (LG.DEBUG) {
                            String url = "";
                            try {
                                url = call.request().url().toString();
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                            LG.e("LG:http:response_de:" + url + " \n " + result + " \n " + Log.getStackTraceString(e));
                        }
                    }
                    ServerTs.getInstance().getServerTS(result, new ServerTs.TsCallback() {
                        @Override
                        public void tsCall() {
                            if (mOkHttpClient != null) {
                                mOkHttpClient.newCall(request);
                            }
                        }
                    });
                    // The HTTP status code is not checked here, so any response that has a body is
                    // reported through onSuccess.
                    callbackSuccess(callback, result);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            callbackFailure(callback, e.getMessage(), false);
        }
    }

    /**
     * Both helpers do nothing when callback is null; otherwise they post to the main thread and
     * never call the callback directly.
     */
    private void callbackSuccess(final XMRequestCallback callback, final String result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void callbackFailure(final XMRequestCallback callback, final String msg, final boolean isNetException) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(msg, isNetException);
                }
            });
        }
    }

}
