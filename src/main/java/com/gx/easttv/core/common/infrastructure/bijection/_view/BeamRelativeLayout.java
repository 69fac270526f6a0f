/*
 * RelativeLayout base that owns a ViewHelper for its presenter. Both constructors create and
 * post-create the helper at once. Each overridden view callback lets RelativeLayout handle the
 * event before the helper sees it.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.ViewHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Relative layout that hosts the presenter named by its @RequiresPresenter. The presenter is made when the
 * view is constructed and hears of inflation, attach, detach and visibility changes.
 */
public abstract class BeamRelativeLayout<T extends Presenter> extends RelativeLayout {

    /**
     * Initialized after RelativeLayout's constructor finishes and before init() runs, so the
     * helper is never null inside init().
     */
    private final ViewHelper<T> helper = new ViewHelper<>(this);

    public BeamRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BeamRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The tag is the view's hashCode as a string, with no saved state and an empty prefix.
        // onPostCreate comes immediately after, because views have no later creation callback.
        helper.onCreate(context, null, "" + hashCode(), "", false);
        helper.onPostCreate();
    }

    /**
     * Each concrete subclass must supply this; nothing in this class calls it.
     */
    public abstract ViewParent getParentView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helper.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        helper.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        helper.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        helper.onVisibilityChanged(changedView, visibility);
    }
}
