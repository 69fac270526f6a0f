/*
 * Abstract RelativeLayout host built on BeamRelativeLayout that reports its direct parent as the
 * parent view and adds typed view lookups. The shorter constructors chain down to the
 * three-argument one with null attrs and a zero style. The four-argument constructor needs API 21.
 * $ and viewId run the same findViewById lookup. E is inferred from the call site, so callers need
 * no cast, and a wrong target type fails there with ClassCastException.
 */
package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamRelativeLayout;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

public abstract class BeamBaseRelativeLayout<T extends Presenter> extends BeamRelativeLayout<T> {

    public BeamBaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BeamBaseRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamBaseRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BeamBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ViewParent getParentView() {
        // getParent returns null while this layout is not attached to a parent.
        return getParent();
    }

    @NonNull
    protected final <E extends View> E $(@NonNull View root, @IdRes int id) {
        return viewId(root, id);
    }

    @NonNull
    protected final <E extends View> E viewId(@NonNull View root, @IdRes int id) {
        // Searches root and its descendants; findViewById returns null when no view has the id.
        return root.findViewById(id);
    }


    @NonNull
    protected final <E extends View> E $(@IdRes int id) {
        return viewId(id);
    }

    @NonNull
    protected final <E extends View> E viewId(@IdRes int id) {
        // Searches this layout and its children only, not the wider window.
        return findViewById(id);
    }
}
