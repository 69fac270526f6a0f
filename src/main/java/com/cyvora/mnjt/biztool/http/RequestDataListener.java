/*
 * Typed result on success; on failure, a code and a message, both as text.
 */
package com.cyvora.mnjt.biztool.http;

/**
 * 带类型的请求结果回调
 */
public interface RequestDataListener<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMsg);
}
