/*
 * Maps page-load events to the transition overlay: a load start shows it, a finish fades it out,
 * and an error hides it at once. A null layout turns every event into a no-op.
 */
package com.cyvora.mnjt.web.transition;

import com.cyvora.mnjt.web.ProgressBarWebViewClient;

/**
 * 网页开始加载时显示过渡层，加载完成时淡出，出错时立即隐藏。
 */
public class WebTransitionProgressPageCallback implements ProgressBarWebViewClient.OnPageCallback {
    private final WebTransitionProgressFrameLayout layout;

    public WebTransitionProgressPageCallback(WebTransitionProgressFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadStarted(String url) {
        if (layout != null) layout.show();
    }

    @Override
    public void onLoadFinished(String url) {
        if (layout != null) layout.hide(true);
    }

    @Override
    public void onErrorReceived(String url) {
        if (layout != null) layout.hide(false);
    }
}
