/*
 * Keeps presenters in a concurrent map keyed by an id of the form prefix_tag. create asks
 * PresenterFactory for a presenter matching the host's class and stores it under the id, and get
 * looks one up. destroy removes and recycles one entry, then sweeps the whole map. The sweep
 * recycles every presenter whose view, or failing that extra, resolves to an activity that
 * ActivityResolver reports gone.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityResolver;
import unnamed.Logger;
import unnamed.Utils;

public class DefaultPresenterManager extends PresenterManager {

    /**
     * Cache from presenter id to presenter; a second create with the same id replaces the earlier
     * entry without recycling it.
     */
    private ConcurrentHashMap<String, Presenter> idToPresenter = new ConcurrentHashMap<>();

    @Override
    public <T extends Presenter> T create(Object object, String tag, String prefix) {
        // The factory is given the host's runtime class; a null result stores nothing in the map.
        T presenter = (T) PresenterFactory.newPresenterInstance(object.getClass());
        if (presenter == null) {
            return null;
        }
        presenter.id = providePresenterId(tag, prefix);
        idToPresenter.put(presenter.id, presenter);
        return presenter;
    }

    @Override
    public <T extends Presenter> T get(String presenterId) {
        if (Utils.isEmpty(idToPresenter)) idToPresenter = new ConcurrentHashMap<>();
        return (T) idToPresenter.get(presenterId);
    }

    @Override
    public void destroy(String presenterId) {
        if (Utils.isEmpty(idToPresenter)) return;
        final Presenter remove = idToPresenter.remove(presenterId);
        if (!Utils.isEmpty(remove)) {
            remove.recycle();

            Logger.log("remove_id>>" + presenterId + "\nremove>>" + Utils.isEmpty(remove) + "\nName>>" + remove.getClass().getName());
        }

        // The sweep runs after every destroy, even when presenterId had no entry.
        recyclePresenter();
    }

    @Override
    public String providePresenterId(String tag, String prefix) {
        // Example: tag "Main" and prefix "home" give "home_Main"; a null part becomes the text
        // "null" through string concatenation.
        return prefix + "_" + tag;
    }

    /**
     * 回收缓存的 presenter.
     */
    private void recyclePresenter() {
        if (Utils.isEmpty(idToPresenter)) return;
        // ConcurrentHashMap iterators are weakly consistent, so removing entries inside this loop
        // does not throw ConcurrentModificationException.
        for (Map.Entry<String, Presenter> entry : idToPresenter.entrySet()) {
            if (Utils.isEmpty(entry)) continue;
            final String id = entry.getKey();
            final Presenter value = entry.getValue();
            if (Utils.isEmpty(value)) {
                idToPresenter.remove(id);
            }
            final Object view = value.getView();
            Context context = null;
            try {
                // The presenter's view is tried first; its extra is used only when the view gives
                // no context.
                context = getInnerContext(view);
                if (Utils.isEmpty(context)) context = getInnerContext(value.getExtra());
            } catch (Exception e) {
                // 记录异常，继续处理.
                Logger.logException(e);
            } finally {
                Logger.log("Utils.isEmpty(context)>>" + Utils.isEmpty(context));
                // A live activity keeps its presenter; the sweep goes on to the next entry.
                if (!ActivityResolver.isActivityGone(context)) continue;
                // The activity is gone: remove and recycle its presenter.
                final Presenter remove = idToPresenter.remove(id);
                if (!Utils.isEmpty(remove)) {
                    remove.recycle();
                    Logger.log("remove_id>>" + remove.id + "\nremove>>" + Utils.isEmpty(remove) + "\nName>>" + remove.getClass().getName());
                }
            }
        }
    }

    /**
     * A FragmentActivity is its own context, a support Fragment gives its activity (null while
     * detached), a View gives getContext, and any other type gives null.
     */
    private Context getInnerContext(Object bijectionHost) {
        Context context = null;
        try {
            if (bijectionHost instanceof FragmentActivity)
                context = (FragmentActivity) bijectionHost;
            if (bijectionHost instanceof Fragment)
                context = ((Fragment) bijectionHost).getActivity();
            if (bijectionHost instanceof View)
                context = ((View) bijectionHost).getContext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return context;
        }
    }

}
