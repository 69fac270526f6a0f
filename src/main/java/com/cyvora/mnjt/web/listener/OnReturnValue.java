/*
 * Single-method callback that delivers one value of type T.
 */
package com.cyvora.mnjt.web.listener;

/**
 * 网页 JS 异步返回值回调。
 */
public interface OnReturnValue<T> {
    void onValue(T value);
}
