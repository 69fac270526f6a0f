/*
 * Process-wide singleton that lazily creates one HttpClient for each read-timeout value. Every
 * request with that timeout reuses the same client.
 */
package com.cyvora.mnjt.web.net.http;

import com.xm.xmcommon.business.http.XMRequestParams;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one HttpClient per read timeout and hands each request to it.
 */
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private final ConcurrentHashMap<Long, HttpClient> mClients = new ConcurrentHashMap<>();

    private HttpClientManager() {
    }

    public static HttpClientManager get() {
        return INSTANCE;
    }

    public void request(long readTimeout, XMRequestParams params, String encryptType, XMRequestCallback callback) {
        HttpClient client = mClients.get(readTimeout);
        if (client == null) {
            HttpClient created = new HttpClient(readTimeout);
            // putIfAbsent settles a race: if two threads build a client for the same timeout, the
            // one already stored is used and the other is dropped.
            client = mClients.putIfAbsent(readTimeout, created);
            if (client == null) {
                client = created;
            }
        }
        client.request(params, encryptType, callback);
    }
}
