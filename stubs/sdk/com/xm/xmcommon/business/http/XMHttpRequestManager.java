// Stand-in for the XM common SDK's HTTP client (com.xm.xmcommon.business.http): hands each request
// on to OkHttp 3 (enqueued; callbacks run on OkHttp's thread). Wire format:
// - request(): method "get" or "post" (case-insensitive; anything but "get" is a POST). With ep() the
//   param map is sent as ONE field "ep" = standard Base64 of the UTF-8 JSON of the map, otherwise the
//   fields as they are (null values as ""). GET puts the fields in the query string, POST sends them
//   as application/x-www-form-urlencoded. Headers come from getHeaderMap(). With dr() the request
//   carries the header "X-Dr: 1" and the response body is Base64 of the UTF-8 text, decoded before
//   onSuccess. A non-2xx response gives onFailure("http <code>"); an IOException gives
//   onFailure(message) once getRetryCount() retries have failed too.
// - postWithGzip(): POST of the gzip-compressed UTF-8 body with Content-Type: application/json and
//   Content-Encoding: gzip; the response text goes to onSuccess, errors as above.
package com.xm.xmcommon.business.http;

import com.xm.xmcommon.util.XMJsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XMHttpRequestManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(XMRequestParams params, XMRequestCallback callback) {
        Map<String, String> fields = params.paramMap == null ? new HashMap<String, String>() : params.paramMap;
        if (params.ep) {
            String json = XMJsonUtil.mapToJsonNoHtmlEscaping(fields);
            fields = new HashMap<>();
            fields.put("ep", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        }
        Request.Builder b;
        try {
            if ("get".equalsIgnoreCase(params.method)) {
                HttpUrl.Builder u = HttpUrl.get(params.url).newBuilder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    u.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                b = new Request.Builder().url(u.build()).get();
            } else {
                FormBody.Builder f = new FormBody.Builder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    f.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                b = new Request.Builder().url(params.url).post(f.build());
            }
        } catch (RuntimeException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        if (params.headerMap != null) {
            for (Map.Entry<String, String> e : params.headerMap.entrySet()) {
                b.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (params.dr) b.header("X-Dr", "1");
        send(b.build(), params.retryCount, params.dr, callback);
    }

    public static void postWithGzip(String url, String body, XMRequestCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        Request r = new Request.Builder().url(url).header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.get("application/json"), out.toByteArray())).build();
        send(r, 0, false, callback);
    }

    private static void send(final Request request, final int retries, final boolean dr, final XMRequestCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retries > 0) {
                    send(request, retries - 1, dr, callback);
                } else {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure("http " + r.code());
                        return;
                    }
                    text = r.body().string();
                    if (dr) text = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
                } catch (IOException | IllegalArgumentException e) {
                    callback.onFailure(e.getMessage());
                    return;
                }
                callback.onSuccess(text);
            }
        });
    }
}
