/*
 * Holds, for each of four hint states (loading, error, empty and placeholder), either a layout
 * resource id or a ready-made View. Values are set only through the nested Builder and read back
 * through plain getters. The Builder creates its one LoadHintConfig up front and every setter
 * writes straight into it, so build() returns that same instance. Unset ids stay 0 and unset views
 * stay null; nothing here decides which of the two a consumer uses when both are set.
 */
package com.cyvora.mnjt.web.loadhintimpl.config;

import android.support.annotation.LayoutRes;
import android.view.View;

public class LoadHintConfig{



    @LayoutRes
    private int loadingResId;

    private View loadingView;

    @LayoutRes
    private int errorResId;

    private View errorView;

    @LayoutRes
    private int emptyResId;

    private View emptyView;

    @LayoutRes
    private int placeholderResId;

    private View placeholderView;

    public int getLoadingResId() {
        return loadingResId;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public View getErrorView() {
        return errorView;
    }

    public int getEmptyResId() {
        return emptyResId;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getPlaceholderResId(){
        return placeholderResId;
    }

    public View getPlaceholderView(){
        return placeholderView;
    }

    public static class Builder{

        /**
         * The single instance being filled; created in the constructor so setters can be called in
         * any order, each one overwriting the earlier value for its field.
         */
        private LoadHintConfig loadHintConfig;

        public Builder() {
            loadHintConfig = new LoadHintConfig();
        }

        public Builder setLoadingResId(@LayoutRes int loadingResId) {
            loadHintConfig.loadingResId = loadingResId;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            loadHintConfig.loadingView = loadingView;
            return this;
        }

        public Builder setErrorResId(@LayoutRes int errorResId) {
            loadHintConfig.errorResId = errorResId;
            return this;
        }

        public Builder setErrorView(View errorView) {
            loadHintConfig.errorView = errorView;
            return this;
        }

        public Builder setEmptyResId(@LayoutRes int emptyResId) {
            loadHintConfig.emptyResId = emptyResId;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            loadHintConfig.emptyView = emptyView;
            return this;
        }

        public Builder setPlaceholderResId(@LayoutRes int placeholderResId){
            loadHintConfig.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setPlaceholderView(View placeholderView){
            loadHintConfig.placeholderView = placeholderView;
            return this;
        }

        /**
         * Returns the live instance rather than a copy, so calling build() twice yields the same
         * object and later setter calls still change it.
         */
        public LoadHintConfig build(){
            return loadHintConfig;
        }
    }

}
