/*
 * Template for screens. onCreate sets up the ViewHelper, inflates the layout and then calls the
 * subclass hooks in a fixed order, so views exist before data and listeners are set up. Every
 * other lifecycle callback first runs the framework's own handling and then forwards to the same
 * helper. getPresenter returns the presenter that this helper holds. Subclasses supply the layout
 * id and the three abstract hooks, and they may override initTitleBar and isTranslucentStatusBar.
 */
package com.cyvora.mnjt.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.ViewHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * 基础Activity：加载 getLayoutId() 布局，依次执行 initTitleBar/initView/initData/setViewListener，
 * 并按 @RequiresPresenter 绑定 presenter，把生命周期转给它。
 */
public abstract class _BaseActivity<P extends Presenter> extends FragmentActivity {

    protected Context mContext;

    /**
     * Created together with the activity and tied to it. It is the only link to the presenter, so
     * every lifecycle override below must keep forwarding to it.
     */
    private final ViewHelper<P> helper = new ViewHelper<>(this);

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setViewListener();

    protected void initTitleBar() {
    }

    /**
     * 是否使用半透明状态栏，默认否。
     */
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any hook runs, so subclasses can already use mContext inside initView.
        mContext = this;
        // The helper is called before setContentView and the hooks, so whatever it prepares is in
        // place when initView and initData run. It receives this instance's hash code as text and
        // the class name.
        helper.onCreate(this, savedInstanceState, "" + hashCode(), getClass().getName(), false);
        setContentView(getLayoutId());
        initTitleBar();
        initView(savedInstanceState);
        initData(savedInstanceState);
        setViewListener();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
    }

    /**
     * Typed findViewById. The type is inferred from the assignment target, so a wrong type fails
     * with ClassCastException at the call site rather than here.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    public P getPresenter() {
        return helper.getPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        helper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        helper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        helper.onLowMemory();
    }
}
