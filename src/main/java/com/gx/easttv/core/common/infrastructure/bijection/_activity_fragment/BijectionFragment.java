/*
 * Support-library Fragment that forwards its lifecycle callbacks and activity results to a
 * ViewHelper, which hosts a presenter of the generic type and returns it from getPresenter. The
 * presenter side is created in onCreate and post-created in onActivityCreated, after which start,
 * resume, pause, stop, destroy-view, destroy and save calls follow the fragment's own. The
 * fragment also writes its hidden flag into saved state and, when recreated from that state, hides
 * or shows itself again through a fragment transaction.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

import unnamed.EmptyUtils;

public class BijectionFragment<PresenterType extends Presenter>
        extends Fragment {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";    // save of Fragment visibility.

    /**
     * The helper gets this fragment as its view, so it can recreate the host activity when it
     * needs to.
     */
    private ViewHelper<PresenterType> helper = new ViewHelper<>(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the fragment is recreated; if the flag was never saved, getBoolean
        // returns false and the fragment is shown.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            // Lets the commit go through without an exception even if the fragment manager has
            // already saved its state.
            ft.commitAllowingStateLoss();
        }

        // The helper gets this instance's hash code as a string, plus getExtraId and
        // isForceNewPresenter, which subclasses can override. Every helper call in this class is
        // skipped while isHelperEmpty is true.
        if (!isHelperEmpty())
        helper.onCreate(getContext(),savedInstanceState,""+hashCode(),getExtraId(),isForceNewPresenter());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHelperEmpty())
        helper.onPostCreate();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is written before super so it is part of the bundle the framework keeps.
        if (!EmptyUtils.isEmpty(outState)) {
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        }
        super.onSaveInstanceState(outState);

        if (!isHelperEmpty())
        helper.onSave(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHelperEmpty())
        helper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHelperEmpty())
        helper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHelperEmpty())
        helper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHelperEmpty())
        helper.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!isHelperEmpty())
        helper.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isHelperEmpty())
        helper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isHelperEmpty())
        helper.onResult(requestCode, resultCode, data);
    }

    private boolean isHelperEmpty() {
        return EmptyUtils.isEmpty(helper);
    }

    /**
     * 通过rootview(containerView),以及id来查询view
     */
    protected final <E extends View> E $(@NonNull View containerView, @IdRes int id)
    {
        // The return type is inferred from the caller's assignment, so asking for the wrong view
        // type fails with ClassCastException at that assignment.
        return containerView.findViewById(id);
    }
    /**
     * 通过rootview(containerView),以及id来查询view
     */
    protected final <E extends View> E viewId( @NonNull View containerView, @IdRes int id)
    {
        // Same lookup as $, under a readable name.
        return containerView.findViewById(id);
    }






    //*****************Ï以下为bijection代码
    public PresenterType getPresenter() {
        return helper.getPresenter();
    }

    /**
     * Default empty; a subclass returns a value here to tell apart presenters of instances that
     * would otherwise share an id.
     */
    protected String getExtraId(){
        return "";
    }

    /**
     * 是否是强制创建新的presenter
     */
    protected boolean isForceNewPresenter(){
        // Default false; a subclass returns true to ask the helper for a new presenter rather than
        // one it could reuse.
        return false;
    }
}
