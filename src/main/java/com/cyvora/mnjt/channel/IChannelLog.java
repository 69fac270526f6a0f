/*
 * Error and info logging contract for channels, with an optional log-proxy hook that does nothing
 * by default.
 */
package com.cyvora.mnjt.channel;

public interface IChannelLog {

    default void setLogProxy(IChannelLog logProxy) {
    }

    void loge(Throwable t);

    void loge(String tag, Throwable t);

    void loge(String tag, String msg);

    void loge(String msg);

    void logi(String tag, String msg);

    void logi(String msg);
}
