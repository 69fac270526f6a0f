/*
 * Forwards page-load progress to a NumberProgressBar and toggles its visibility: shown while below
 * the bar's max, gone once progress reaches it. A null bar makes every call do nothing.
 */
package com.cyvora.mnjt.web.progressbar;

import android.view.View;

/**
 * 根据网页加载进度控制 NumberProgressBar：加载中显示，到 100 隐藏。
 */
public class NumberProgressProxy {
    private final NumberProgressBar progressBar;

    public NumberProgressProxy(NumberProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= progressBar.getMax() ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
