/*
 * Process-wide singleton. register installs one receiver for connectivity broadcasts on the
 * Application, and each broadcast is reduced to the active network type, or to NONE when there is
 * no connected network. onChange compares that value with lastType and notifies a snapshot of the
 * listeners only when it differs. It calls onDisConnect for NONE and onConnect with the type
 * otherwise. register must run before any events can arrive, while listeners may be added before
 * or after it.
 */
package com.cyvora.mnjt.biztool.netchange;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听系统网络连接广播，连接状态或网络类型变化时通知按 key 注册的监听者。
 */
public class NetChangeManager {
    private static final NetChangeManager INSTANCE = new NetChangeManager();
    private static final int NONE = -1;

    /**
     * LinkedHashMap keeps insertion order, so listeners are called in the order their keys were
     * first added; replacing a key keeps its slot.
     */
    private final Map<String, NetChangerListener> listeners = new LinkedHashMap<>();
    private boolean registered;
    // ConnectivityManager.TYPE_* of the last known connected network, NONE when disconnected
    private int lastType = NONE;

    public static NetChangeManager get() {
        return INSTANCE;
    }

    public synchronized void register(Application app) {
        if (registered) return;
        registered = true;
        lastType = typeOf(NetworkUtils.activeNetwork(app));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChange(typeOf(NetworkUtils.activeNetwork(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Adds a listener; one with the same key is replaced. */
    public synchronized void addNetChangeListener(String key, NetChangerListener listener) {
        listeners.put(key, listener);
    }

    private void onChange(int type) {
        List<NetChangerListener> copy;
        synchronized (this) {
            // The sticky broadcast on register, and repeats of the same state, are not reported.
            if (type == lastType) return;
            lastType = type;
            // Listeners are copied inside the lock and called outside it. A listener can therefore
            // add another listener without deadlock or ConcurrentModificationException, and one
            // added during a dispatch is first called on the next change.
            copy = new ArrayList<>(listeners.values());
        }
        for (NetChangerListener l : copy) {
            // Example: a switch from Wi-Fi (TYPE_WIFI) straight to mobile (TYPE_MOBILE) gives
            // onConnect(TYPE_MOBILE) with no onDisConnect in between.
            if (type == NONE) {
                l.onDisConnect();
            } else {
                l.onConnect(type);
            }
        }
    }

    private static int typeOf(NetworkInfo info) {
        return info == null ? NONE : info.getType();
    }
}
