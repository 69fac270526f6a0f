/*
 * Abstract base for one load-state hint view that is built lazily and then cached; subclasses
 * supply a ready view or a layout id, an enable switch and a setup hook.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一种加载状态（加载中/出错/空/占位）的提示 View：优先用 onBuildView 给的 View，
 * 否则按 onCreateViewResId 的布局创建，创建一次后复用。
 */
public abstract class Callback {
    private View view;

    protected abstract int onCreateViewResId();

    protected abstract View onBuildView(Context context);

    protected abstract boolean isEnable();

    protected abstract void onViewCreate(Context context, View view);

    protected boolean isInvalid(int layoutResId) {
        return layoutResId <= 0;
    }

    /**
     * 未启用时返回 null。
     */
    public View getView(Context context, ViewGroup parent) {
        if (!isEnable()) {
            return null;
        }
        // The view is built only once. A view from onBuildView wins; otherwise a layout id above
        // zero is inflated with parent for layout params but not attached. onViewCreate runs only
        // on a newly built view. If neither path yields a view, null is returned and the build is
        // tried again on the next call.
        if (view == null) {
            view = onBuildView(context);
            if (view == null && !isInvalid(onCreateViewResId())) {
                view = LayoutInflater.from(context).inflate(onCreateViewResId(), parent, false);
            }
            if (view != null) {
                onViewCreate(context, view);
            }
        }
        return view;
    }
}
