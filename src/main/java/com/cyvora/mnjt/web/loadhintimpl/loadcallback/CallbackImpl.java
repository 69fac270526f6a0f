/*
 * Adapts a layout id or a prebuilt View into a Callback: the two creation hooks hand back exactly
 * what the constructor received, and onViewCreate stores the view and context it is given.
 * isEnable is true when isInvalid rejects the id as invalid is false, or when Utils.isEmpty
 * reports false for the content view.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.loadhintimpl.Callback;

public class CallbackImpl extends Callback {

    @LayoutRes
    private int layoutResId = -1;

    private View contentView;

    private View view;

    private Context ctx;

    public CallbackImpl(@LayoutRes int layoutResId, View contentView) {
        this.layoutResId = layoutResId;
        this.contentView = contentView;
    }

    @Override
    protected int onCreateViewResId() {
        return layoutResId;
    }

    @Override
    protected View onBuildView(Context context) {
        return contentView;
    }

    @Override
    protected boolean isEnable() {
        return !isInvalid(layoutResId) || !Utils.isEmpty(contentView);
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        this.view = view;
        this.ctx = context;
    }
}
