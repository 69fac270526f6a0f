/*
 * Base presenter: create stores the view and an extra object, and recycle drops both. Every
 * lifecycle hook is an empty method for subclasses to override. The id field is package-private,
 * so only code in this package can set it.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Presenter bound to one view (activity, fragment or view). BeamPresenterHost forwards the view's
 * lifecycle to the hooks below, which do nothing unless overridden.
 */
public class Presenter {

    /**
     * Cache id given by PresenterManager.
     */
    String id;

    private Object view;

    private Object extra;

    /**
     * Binds the view and the extra; savedState is the host's saved state, or null.
     */
    public void create(Object view, Object extra, Bundle savedState) {
        // The base only stores view and extra and ignores savedState. An override that skips super
        // leaves getView and getExtra returning null.
        this.view = view;
        this.extra = extra;
    }

    public Object getView() {
        return view;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * Drops the view and the extra once the manager has let go of this presenter.
     */
    public void recycle() {
        // Afterwards getView and getExtra return null, so any hook that runs later must not rely
        // on them.
        view = null;
        extra = null;
    }

    /**
     * Every hook from here down is empty, so an override needs no super call.
     */
    public void onCreateView(Object view) {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onSave(Bundle outState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onRestart() {}

    public void onResult(int requestCode, int resultCode, Intent data) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onUserLeaveHint() {}

    public void onNewIntent(Intent intent) {}

    public void onLowMemory() {}

    public void onTrimMemory(int level) {}

    public void onAttachFragment(Fragment fragment) {}

    public void onResumeFragments() {}

    public void onBackPressed() {}

    public void onPostResume() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onContentChanged() {}

    public void onVisibilityChanged(View changedView, int visibility) {}

    public void onFinishInflate() {}

    public void onAttachedToWindow() {}

    public void onDetachedFromWindow() {}
}
