/*
 * Holds one presenter for a host object, passed in as view, and forwards that host's lifecycle
 * callbacks to it. onCreate builds an id from tag and prefix through PresenterManager. It then
 * reuses the presenter cached under that id, or creates a new one through the manager and hands it
 * the view, extra and saved state. Each forwarding method reaches the presenter only when the
 * subclass's ensurePresenterInstance returns true. onDestroy hands the presenter's id back to the
 * manager for destruction, and onDestroyView runs onDestroy after its own call.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import unnamed.StringUtils;

public abstract class BeamPresenterHost<PresenterType extends Presenter> {

    /**
     * Bundle key under which onSave writes the presenter's id; onCreate here builds the id from
     * tag and prefix rather than reading this key.
     */
    public static final String PRESENTER_ID = "presenter_id";

    /**
     * Host object handed to the manager's create, to presenter.create and to
     * presenter.onCreateView.
     */
    protected Object view;

    /**
     * Set only in createPresenter; reusing a cached presenter in onCreate leaves it as it was.
     */
    protected boolean hasPresenter;

    /**
     * Extra data handed to presenter.create next to the view; null when the one-argument
     * constructor is used.
     */
    protected Object extra;

    public PresenterType getPresenter() {
        return presenter;
    }

    protected PresenterType presenter;

    public BeamPresenterHost(Object view) {
        this(view, null);
    }

    public BeamPresenterHost(Object view, Object extra) {
        this.view = view;
        this.extra = extra;
    }

    /**
     * A cached presenter is reused only when forceCreate is false, a saved state is given and the
     * id is not empty. A new one is built otherwise, or when the cache has nothing for that id.
     * The id comes from tag and prefix, not from the saved state.
     */
    public void onCreate(Context context, Bundle savedState, String tag, String prefix, boolean forceCreate) {
        // 若为 false,那么直接从 缓存中 或者从 savedState 中得到.
        // 若为 true,则始终重新创建,不从savedState中或者缓存中尝试得到.
        final String presenterId = PresenterManager.getInstance().providePresenterId(tag, prefix);
        if (forceCreate || savedState == null || StringUtils.isEmpty(presenterId)) {
            createPresenter(context, savedState, tag, prefix);
        } else {
            // A reused presenter does not get create called again, so it keeps the view and extra
            // it was first created with.
            presenter = PresenterManager.getInstance().get(presenterId);
            if (presenter == null) {
                createPresenter(context, savedState, tag, prefix);
            }
        }
    }

    protected void createPresenter(Context context, Bundle savedState, String tag, String prefix) {
        // The manager's create can return null; with DefaultPresenterManager this happens when
        // PresenterFactory yields no instance for the view's class, and then presenter.create is
        // skipped.
        presenter = PresenterManager.getInstance().create(view, tag, prefix);
        hasPresenter = presenter != null;
        if (hasPresenter) presenter.create(view, extra, savedState);
    }

    public void onPostCreate() {
        if (ensurePresenterInstance()) presenter.onCreateView(view);
    }

    public void onDestroyView() {
        if (ensurePresenterInstance()) presenter.onDestroyView();
        // The presenter gets onDestroyView first and then onDestroy, and it is removed from the
        // manager's cache.
        onDestroy();
    }

    public void onDestroy() {
        if (ensurePresenterInstance()) {
            presenter.onDestroy();
            // Removing the id from the manager means a later onCreate with the same tag and prefix
            // builds a fresh presenter instead of reusing this one.
            PresenterManager.getInstance().destroy(presenter.id);
        }
    }

    public void onSave(Bundle outState) {
        if (ensurePresenterInstance()) {
            // The id goes into outState before the presenter writes its own state, under the fixed
            // PRESENTER_ID key.
            outState.putString(PRESENTER_ID, presenter.id);
            presenter.onSave(outState);
        }
    }

    public void onStart() {
        if (ensurePresenterInstance()) presenter.onStart();
    }

    public void onResume() {
        if (ensurePresenterInstance()) presenter.onResume();
    }

    public void onPause() {
        if (ensurePresenterInstance()) presenter.onPause();
    }

    public void onStop() {
        if (ensurePresenterInstance()) presenter.onStop();
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (ensurePresenterInstance()) presenter.onResult(requestCode, resultCode, data);
    }

    public void onRestart() {
        if (ensurePresenterInstance()) presenter.onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (ensurePresenterInstance()) presenter.onRestoreInstanceState(savedInstanceState);
    }

    public void onUserLeaveHint() {
        if (ensurePresenterInstance()) presenter.onUserLeaveHint();
    }

    public void onNewIntent(Intent intent) {
        if (ensurePresenterInstance()) presenter.onNewIntent(intent);
    }

    public void onLowMemory() {
        if (ensurePresenterInstance()) presenter.onLowMemory();
    }

    public void onTrimMemory(int level) {
        if (ensurePresenterInstance()) presenter.onTrimMemory(level);
    }

    public void onAttachFragment(Fragment fragment) {
        if (ensurePresenterInstance()) presenter.onAttachFragment(fragment);
    }

    public void onResumeFragments() {
        if (ensurePresenterInstance()) presenter.onResumeFragments();
    }

    public void onBackPressed() {
        if (ensurePresenterInstance()) presenter.onBackPressed();
    }

    public void onPostResume() {
        if (ensurePresenterInstance()) presenter.onPostResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ensurePresenterInstance()) presenter.onConfigurationChanged(newConfig);
    }

    public void onContentChanged() {
        if (ensurePresenterInstance()) presenter.onContentChanged();
    }


    public void onVisibilityChanged(View changedView, int visibility) {
        if (ensurePresenterInstance()) presenter.onVisibilityChanged(changedView, visibility);
    }

    public void onFinishInflate() {
        if (ensurePresenterInstance()) presenter.onFinishInflate();
    }

    public void onAttachedToWindow() {
        if (ensurePresenterInstance()) presenter.onAttachedToWindow();
    }


    public void onDetachedFromWindow() {
        if (ensurePresenterInstance()) presenter.onDetachedFromWindow();
    }

    /**
     * Gate for every presenter call in this class; returning false turns each forwarding method
     * into a no-op.
     */
    protected abstract boolean ensurePresenterInstance();


}
