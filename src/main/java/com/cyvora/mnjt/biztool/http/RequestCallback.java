/*
 * Two outcomes: the raw result text on success, or a message on failure.
 */
package com.cyvora.mnjt.biztool.http;

/**
 * 字符串结果的网络回调
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
