/*
 * WebView that enables JavaScript and DOM storage, installs a ProgressBarWebViewClient and a
 * WebChromeClient, and exposes a DWebViewJsApi bridge to page scripts. Page-load events drive, in
 * order, the load hints in the container, the optional NumberProgressProxy and the optional
 * transition overlay callback. These are injected through chained setters after construction.
 * Script calls reach the private jsCallBackListener, which parses colors and progress and forwards
 * everything else to the host's OnJsCallBackListener, or to a no-op default when none is set.
 * onDestroy detaches the bridge and drops the injected collaborators.
 */
package com.cyvora.mnjt.web.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.ProgressBarWebViewClient;
import com.cyvora.mnjt.web.helper.DWebViewJsApi;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.helper.JsApiPageType;
import com.cyvora.mnjt.web.helper.PageStatics;
import com.cyvora.mnjt.web.loadhintimpl.Callback;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.CallbackImpl;
import com.cyvora.mnjt.web.progressbar.NumberProgressProxy;
import com.cyvora.mnjt.web.transition.WebTransitionProgressPageCallback;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import org.json.JSONObject;

/**
 * 挂着 JS 接口（DWebViewJsApi，命名空间 MnjtJsNative）的 WebView：页面加载驱动进度条、过渡层和加载提示，
 * 页面脚本的调用转成 OnJsCallBackListener 回调。
 */
public class JsApiDWebView extends WebView {

    /**
     * 页面脚本调用的回调，默认什么都不做。
     */
    public static class OnJsCallBackListener {
        public void onTitleVisibility(boolean isVisible) {
        }

        public void onUpdatePageTitle(String pageTitle) {
        }

        public void onUpdateStatusBarColor(Integer backgroundColor, boolean isStatusBarTransParent, boolean isStatusBarDarkFont, JSONObject data) {
        }

        public void onUpdateTitleBarConfig(Integer color) {
        }

        /**
         * 新页面已由 JsApiDWebView 打开后通知。
         */
        public void onOpenNewPage(String url, String title, String needRefresh, String originUrl) {
        }

        public void goBack() {
        }

        public void finishPage() {
        }

        /**
         * Defaults to null; the value goes straight back to the bridge.
         */
        public ViewGroup onH5AdsLocalContainer() {
            return null;
        }

        public FragmentActivity onH5AdsLocalActivity() {
            return null;
        }

        public void onUpdateH5LoadingPage(boolean showLoading) {
        }

        public void onPageStatics(PageStatics statics) {
        }

        public void onForceForbidBack(boolean isForbid) {
        }

        public void onOpenUnityPage(String json) {
        }

        public void startH5Pay(String json, JsApi.OnOuterCallBackListener outerCallBackListener) {
        }

        public void onNativeRefreshEnableConfig(boolean enable) {
        }

        public void onHideLoading(String from) {
        }

        public void hideTabBar(boolean hideTabBar) {
        }
    }

    /**
     * Shared no-op listener, used whenever no host listener is set, so forwarding code never needs
     * a null check.
     */
    private static final OnJsCallBackListener EMPTY_LISTENER = new OnJsCallBackListener();

    private DWebViewJsApi jsApi;
    private ProgressBarWebViewClient webViewClient;
    /**
     * Passed to JsApiPageType on every URL override check.
     */
    private boolean needOpenNewPage;
    /**
     * Only when this is true does the document's own title reach onUpdatePageTitle.
     */
    private boolean showTitleLayout;
    private WebTransitionProgressPageCallback pageCallback;
    private NumberProgressProxy progressProxy;
    /**
     * Hint views built from the last LoadHintConfig; both are null when no config has been set or
     * the config was null.
     */
    private Callback loadingHint;
    private Callback errorHint;
    /**
     * Hints are added here. It stays null unless setContainer received a ViewGroup, and while it
     * is null no hint is ever shown.
     */
    private ViewGroup container;
    /**
     * The hint currently attached. It is kept so it can be removed later, and so a request for the
     * same view is ignored.
     */
    private View hintView;
    /**
     * URL of the most recent load start, reused by retry.
     */
    private String pageUrl;
    private OnJsCallBackListener onJsCallBackListener;

    public JsApiDWebView(Context context) {
        super(context);
        init();
    }

    public JsApiDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsApiDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the clients and the bridge exist before any setter runs.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // A URL override is intercepted if either JsApiPageType check claims it: the bridge-aware
        // one or the context-based one.
        webViewClient = new ProgressBarWebViewClient() {
            @Override
            protected boolean isInterceptOverrideUrlLoading(WebView view, String url) {
                return JsApiPageType.isInterceptOverrideUrlLoading(jsApi, view, url)
                        || JsApiPageType.isInterceptOverrideUrlLoading(getContext(), needOpenNewPage, url);
            }
        };
        webViewClient.setOnPageCallback(new ProgressBarWebViewClient.OnPageCallback() {
            @Override
            public void onLoadStarted(String url) {
                // Recording the URL at start lets retry reload the page that failed.
                pageUrl = url;
                // showHint first removes any shown hint, so a new load replaces an error hint with
                // the loading hint.
                showHint(loadingHint);
                if (pageCallback != null) pageCallback.onLoadStarted(url);
            }

            @Override
            public void onLoadFinished(String url) {
                removeHint();
                if (pageCallback != null) pageCallback.onLoadFinished(url);
            }

            @Override
            public void onErrorReceived(String url) {
                showHint(errorHint);
                // The proxy hides the bar only when progress reaches max, so an error hides it
                // explicitly.
                if (progressProxy != null) progressProxy.hide();
                if (pageCallback != null) pageCallback.onErrorReceived(url);
            }
        });
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressProxy != null) progressProxy.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 显示标题栏时用网页自己的标题
                if (showTitleLayout && !TextUtils.isEmpty(title) && !title.contains("://")) {
                    // Titles containing "://" are treated as addresses, not page names, and are
                    // never forwarded.
                    listener().onUpdatePageTitle(title);
                }
            }
        });

        jsApi = new DWebViewJsApi(getContext());
        // jsCallBackListener is a field initializer, and Java runs field initializers before the
        // constructor body calls init, so it is already set here.
        jsApi.attach(this, jsCallBackListener);
        addJavascriptInterface(jsApi, DWebViewJsApi.NAMESPACE);
    }

    /**
     * Returns the host listener or the shared no-op, never null.
     */
    private OnJsCallBackListener listener() {
        return onJsCallBackListener == null ? EMPTY_LISTENER : onJsCallBackListener;
    }

    /**
     * Accepts Color.parseColor formats after trimming: " #FF0000 " gives opaque red. Unknown text,
     * or null input whose trim throws, yields null.
     */
    private static Integer parseColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adapter from bridge events to the host listener. Most methods forward unchanged; a few parse
     * values or open pages first.
     */
    private final DWebViewJsApi.OnDWebViewJsApiCallBackListener jsCallBackListener = new DWebViewJsApi.OnDWebViewJsApiCallBackListener() {
        @Override
        public void startH5Pay(String payInfo, JsApi.OnOuterCallBackListener callBackListener) {
            listener().startH5Pay(payInfo, callBackListener);
        }

        @Override
        public void onNativeRefreshEnableConfig(boolean isEnable, String from) {
            // The from argument is dropped; the host only receives the flag.
            listener().onNativeRefreshEnableConfig(isEnable);
        }

        @Override
        public void onUpdateH5LoadingPage(boolean isShow) {
            listener().onUpdateH5LoadingPage(isShow);
        }

        @Override
        public void onUpdateH5LoadingProgress(String progress) {
            // Progress arrives as text and is truncated: "42.7" becomes 42. Malformed or null text
            // is logged and ignored.
            try {
                if (progressProxy != null) progressProxy.setProgress((int) Float.parseFloat(progress.trim()));
            } catch (Exception e) {
                LG.e("bad progress: " + progress);
            }
        }

        @Override
        public void onHideLoading(String from) {
            listener().onHideLoading(from);
        }

        @Override
        public void onTitleVisibility(boolean visible) {
            listener().onTitleVisibility(visible);
        }

        @Override
        public void onUpdatePageTitle(String title) {
            listener().onUpdatePageTitle(title);
        }

        @Override
        public void onPageStatics(PageStatics statics) {
            listener().onPageStatics(statics);
        }

        @Override
        public void onUpdateTitleBarConfig(String data) {
            // An invalid color is dropped, not replaced, so the host hears nothing.
            Integer color = parseColor(data);
            if (color != null) listener().onUpdateTitleBarConfig(color);
        }

        @Override
        public void onOpenUnityPage(String data) {
            listener().onOpenUnityPage(data);
        }

        @Override
        public void finishPage() {
            listener().finishPage();
        }

        @Override
        public void onOpenNewPage(String url, String title, String needRefresh, boolean showTitle, String originUrl) {
            // The page is opened before the host is notified. showTitle only affects the opened
            // page and is not forwarded.
            ActivityBridge.toWebNewsSimpleActivity(getContext(), title, url, showTitle);
            listener().onOpenNewPage(url, title, needRefresh, originUrl);
        }

        @Override
        public void onWebNewsPage(String backUrl, boolean needContainer, String newsType) {
            // Opens backUrl as a new page with an empty title, passing needContainer on to
            // ActivityBridge.
            ActivityBridge.toWebNewsSimpleActivity(getContext(), "", backUrl, needContainer, true);
        }

        @Override
        public void onUpdateStatusBarColor(String color, boolean fullScreen, boolean dark, JSONObject data) {
            Integer colorInt = parseColor(color);
            // An unparseable color falls back to white here, whereas the title-bar path skips it.
            listener().onUpdateStatusBarColor(colorInt == null ? Color.WHITE : colorInt, fullScreen, dark, data);
        }

        @Override
        public void onForceForbidBack(boolean isForbid) {
            listener().onForceForbidBack(isForbid);
        }

        @Override
        public void goBack() {
            listener().goBack();
        }

        @Override
        public FragmentActivity onH5AdsLocalActivity() {
            return listener().onH5AdsLocalActivity();
        }

        @Override
        public ViewGroup onH5AdsLocalContainer() {
            return listener().onH5AdsLocalContainer();
        }

        @Override
        public void hideTabBar(boolean hide) {
            listener().hideTabBar(hide);
        }
    };

    /**
     * Does nothing when there is no hint, no container or no view, or when that exact view is
     * already shown; otherwise it swaps out the current hint. Callback caches its view, so asking
     * for the same hint twice returns the same instance and hits the early return.
     */
    private void showHint(Callback hint) {
        View view = hint == null || container == null ? null : hint.getView(getContext(), container);
        if (view == null || view == hintView) {
            return;
        }
        removeHint();
        // Only the error hint gets a click handler, which retries the load. Setting it on each
        // show just replaces the previous handler on the cached view.
        if (hint == errorHint) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }
        // The hint fills the container and is appended last, so it draws above the container's
        // other children.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hintView = view;
    }

    /**
     * Detaches the current hint from whichever parent holds it. With no hint shown, it only clears
     * the field.
     */
    private void removeHint() {
        if (hintView != null && hintView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hintView.getParent()).removeView(hintView);
        }
        hintView = null;
    }

    /**
     * 出错提示点击后重新加载出错前的页面。
     */
    private void retry() {
        removeHint();
        webViewClient.reset();
        // With no recorded URL, meaning no load has started, it falls back to reload; otherwise
        // the failed page's URL is loaded again.
        if (TextUtils.isEmpty(pageUrl)) {
            reload();
        } else {
            loadUrl(pageUrl);
        }
    }

    public JsApiDWebView setNeedOpenNewPage(boolean needOpenNewPage) {
        this.needOpenNewPage = needOpenNewPage;
        return this;
    }

    public JsApiDWebView setShowTitleLayout(boolean showTitleLayout) {
        this.showTitleLayout = showTitleLayout;
        return this;
    }

    public JsApiDWebView setPageCallback(WebTransitionProgressPageCallback pageCallback) {
        this.pageCallback = pageCallback;
        return this;
    }

    public JsApiDWebView setProgressProxy(NumberProgressProxy progressProxy) {
        this.progressProxy = progressProxy;
        return this;
    }

    public JsApiDWebView setLoadHintConfig(LoadHintConfig config) {
        // Any shown hint is removed first, so a view built from the old config is not left in the
        // container. A null config disables both hints.
        removeHint();
        loadingHint = config == null ? null : new CallbackImpl(config.getLoadingResId(), config.getLoadingView());
        errorHint = config == null ? null : new CallbackImpl(config.getErrorResId(), config.getErrorView());
        return this;
    }

    /**
     * 加载提示加到这个 View（ViewGroup）里。
     */
    public JsApiDWebView setContainer(View container) {
        // Anything that is not a ViewGroup leaves the container null, which disables hints.
        this.container = container instanceof ViewGroup ? (ViewGroup) container : null;
        return this;
    }

    public void setOnJsCallBackListener(OnJsCallBackListener onJsCallBackListener) {
        this.onJsCallBackListener = onJsCallBackListener;
    }

    public boolean wbGoBackSuccess() {
        return webViewClient.wbGoBackSuccess(this);
    }

    /**
     * 执行脚本，可带 "javascript:" 前缀。
     */
    public void loadJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // The prefix is stripped: "javascript:f()" runs as "f()". The result callback is null, so
        // any returned value is discarded.
        evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
    }

    /**
     * After this, script events go to the no-op listener, and load events skip progress, overlay
     * and hints because their targets are null. The hint callbacks stay set but have no container
     * to show in.
     */
    public void onDestroy() {
        if (jsApi != null) {
            jsApi.onLocalDestroy();
        }
        onJsCallBackListener = null;
        pageCallback = null;
        progressProxy = null;
        container = null;
        hintView = null;
    }
}
