/*
 * Delivers an HttpClient request's result text, or a failure message with a flag for network
 * errors.
 */
package com.cyvora.mnjt.web.net.http;

/**
 * HttpClient 的结果回调；isNetException 为 true 表示网络异常（MopHttp 只对这种失败重试）
 */
public interface XMRequestCallback {
    void onSuccess(String result);

    void onFailure(String msg, boolean isNetException);
}
