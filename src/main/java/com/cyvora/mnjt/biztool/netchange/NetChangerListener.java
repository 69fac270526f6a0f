/*
 * NetChangeManager calls these only when the connection state or the network type changes.
 */
package com.cyvora.mnjt.biztool.netchange;

/**
 * 网络连接变化回调。
 */
public interface NetChangerListener {
    /** type is the ConnectivityManager.TYPE_* of the new active network. */
    void onConnect(int type);

    void onDisConnect();
}
