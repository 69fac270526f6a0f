/*
 * Fades a view in or out with an AlphaAnimation. Every show and hidden overload delegates to
 * alphaAnim, using 1200 ms and no listener when those are not given.
 */
package com.cyvora.mnjt;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Description 闪屏帮助类
 **/
public class SplashHelper {


    public static void hidden(View hiddenView) {
        alphaAnim(false, hiddenView, 1200L, null);
    }

    public static void hidden(View hiddenView, AlphaAnimation.AnimationListener listener) {
        alphaAnim(false, hiddenView, 1200L, listener);
    }

    public static void hidden(View hiddenView, long duration, AlphaAnimation.AnimationListener listener) {
        alphaAnim(false, hiddenView, duration, listener);
    }


    public static void show(View showView) {
        alphaAnim(true, showView, 1200L, null);
    }

    public static void show(View showView, long duration,  AlphaAnimation.AnimationListener listener) {
        alphaAnim(true, showView, duration, listener);
    }



    public static void alphaAnim(boolean show, View view, long duration, Animation.AnimationListener listener) {
        // A null view is ignored, and the listener is then never called.
        if (null == view) return;

        AlphaAnimation animation;
        // show runs alpha from 0 to 1; hiding runs it from 1 to 0.
        if (show) {
            animation = new AlphaAnimation(0.f, 1.f);
        } else {
            animation = new AlphaAnimation(1.f, 0.f);
        }

        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        view.startAnimation(animation);

        // Visibility is set right after the animation starts, not when it ends. A view with a
        // running animation is still drawn by its parent, so the fade-out stays visible. Hiding
        // uses INVISIBLE, which keeps the view's layout space.
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
