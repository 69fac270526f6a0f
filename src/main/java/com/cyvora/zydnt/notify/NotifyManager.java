/*
 * Process-wide Observable with one eagerly made instance. A post that carries only an int is first
 * wrapped in a NotifyMsgEntity. Every post then reaches each observer's update synchronously, on
 * the posting thread.
 */
package com.cyvora.zydnt.notify;

import java.util.Observable;

/**
 * 进程内事件总线：观察者在 update 中收到 NotifyMsgEntity。
 */
public class NotifyManager extends Observable {
    private static final NotifyManager INSTANCE = new NotifyManager();

    public static NotifyManager getNotifyManager() {
        return INSTANCE;
    }

    /** Delivers an entity carrying only this code. */
    public void notifyChange(int code) {
        NotifyMsgEntity entity = new NotifyMsgEntity();
        entity.setCode(code);
        notifyChange(entity);
    }

    /** Synchronized so concurrent posts cannot clear each other's changed flag. */
    public synchronized void notifyChange(NotifyMsgEntity entity) {
        // notifyObservers sends nothing unless this flag is set, and it clears the flag after each
        // post.
        setChanged();
        notifyObservers(entity);
    }
}
