/*
 * Abstract presenter cache with a lazily made, process-wide default. Creating, getting, destroying
 * and id generation are left to subclasses.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

/**
 * Cache of presenters by id; the process-wide instance is a DefaultPresenterManager.
 */
public abstract class PresenterManager {

    private static PresenterManager instance;

    public static synchronized PresenterManager getInstance() {
        // Synchronized on the class, so concurrent first calls still make only one instance.
        if (instance == null) instance = new DefaultPresenterManager();
        return instance;
    }

    public abstract <T extends Presenter> T create(Object view, String tag, String prefix);

    public abstract <T extends Presenter> T get(String id);

    public abstract void destroy(String id);

    public abstract String providePresenterId(String tag, String prefix);
}
