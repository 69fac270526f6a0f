/*
 * Base class of empty hooks for lifecycle events: pre-create, create, post-create, state restore
 * and save, start through destroy, detach, results, new intents, configuration and focus changes,
 * memory pressure and foreground or background moves. A subclass overrides only the hooks it
 * needs; no hook here calls another, so the order they fire in is set by whoever calls them.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class FragmentLifecycle {

    public void onConfigurationChanged(Configuration newConfig) {
    }
    public void onTrimMemory(int level){
    }
    public void onResult(int requestCode, int resultCode, Intent data) {
    }
    protected void onNewIntent(Intent intent) {
    }
    public void onEnterForeground(){
    }
    public void onEnterBackground(){}
    public void onLowMemory(){}

    protected void onPostCreate(Bundle savedInstanceState) {
    }

    protected void onPreCreate(){}

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroyView() {
    }

    protected void onDestroy() {
    }

    public void onWindowFocusChanged(){}
    protected void onSaveState(Bundle outState) {
    }
    /**
     * Takes the framework android.app.Fragment, not the support-library Fragment that
     * BijectionFragment extends.
     */
    public void onAttachFragment(Fragment childFragment) {
    }
    protected void onDetach() {
    }
}
