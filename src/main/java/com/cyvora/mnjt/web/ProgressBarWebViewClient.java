/*
 * Routes link loads in a WebView and reports page progress through OnPageCallback.
 * shouldOverrideUrlLoading sends non-http(s) schemes to an external handler, lets subclass hooks
 * intercept or defer, and otherwise loads the URL in the same view. onPageStarted and
 * onPageFinished count events so the callback hears only the first start and first finish after
 * reset(). Once onReceivedError records a non-zero code, it loads the error page and every later
 * start or finish reports onErrorReceived instead. On API 21 it keeps its own history index, set
 * when a link is overridden and stepped back by wbGoBackSuccess.
 */
package com.cyvora.mnjt.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import unnamed.ActivityResolver;
import unnamed.ObjectChecks;
import unnamed.StringHelper;

public class ProgressBarWebViewClient extends WebViewClient {
    public static final String ERROR_BLANK_HTML = "about:blank";
    /**
     * Default error page, returned by getErrorUrl unless a subclass overrides it.
     */
    private String errorPageUrl = "file:///android_asset/error.html";
    private OnPageCallback onPageCallback;
    private String errorUrl;
    /**
     * Zero means no error since the last reset(); any other value switches page events to error
     * reports.
     */
    public int lastErrorCode = 0;

    /**
     * Only maintained on API 21; other levels rely on the WebView's own back stack.
     */
    private int historyPosition;
    public int pageStartCount = 0;
    private int pageFinishCount = 0;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LG.e("shouldOverrideUrlLoading>>" + url);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // Stores the size, not size minus one: with three entries this is 3, and the first
            // wbGoBackSuccess decrements it to 2 and loads index 2, the page that was showing when
            // the link was clicked.
            historyPosition = view.copyBackForwardList().getSize();
        }
        LG.e("url>>" + url);
        // With the default hook returning true, a scheme other than http or https is handed to
        // ActivityBridge and consumed, while http(s) URLs fall through to the checks below.
        if (isAutoJumpOtherClient(url)) {
            try {
                if (!StringHelper.startsWith(url, Constants.HTTP) && !StringHelper.startsWith(url, Constants.HTTPS)) {
                    ActivityBridge.toSchemeActionView(view.getContext(), url);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorUrl = getErrorUrl();
                if (!ObjectChecks.isBlank(errorUrl)) {
                    view.loadUrl(errorUrl);
                }
                return true;
            }
        }

        // Runs after scheme handling, so only http(s) URLs or URLs with auto-jump disabled reach
        // this subclass hook.
        if (isInterceptOverrideUrlLoading(view, url)) {
            return true;
        }

        // A true result defers to the base WebViewClient, which returns false and lets the WebView
        // load the URL itself; the default false loads it here with loadUrl and returns true.
        if (isShouldOverrideUrlLoading(url)) {//拦截与否，提供逻辑
            return super.shouldOverrideUrlLoading(view, url);
        }

        view.loadUrl(url);
        return true;
    }

    protected void onOpenWithListenerSuccess() {

    }

    protected void onOpenWithListenerError() {

    }

    protected boolean isUseOpenWithParseUri() {
        return true;
    }

    /**
     * 拦截与否，提供一个逻辑
     * <p>
     * 如果return true;则执行{@link WebViewClient#shouldOverrideUrlLoading(WebView, String)}方法
     * 如果return false;则调用{@link WebView#loadUrl(String)}方法
     *
     * @param url : 当前url
     */
    protected boolean isShouldOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * 是否拦截此次url加载，返回true则不再继续处理
     */
    protected boolean isInterceptOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected boolean isAutoJumpOtherClient(String url) {
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时取消加载
        handler.cancel();
    }

    /**
     * Returns whether a back navigation was started; on API 21 it steps its own index and loads
     * that entry's URL, elsewhere it uses goBack when canGoBack allows.
     */
    public boolean wbGoBackSuccess(WebView webView) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
            if (ObjectChecks.isEmpty(copyBackForwardList)) {
                return false;
            }
            // The index is lowered before the lookup, so each call on a non-empty list moves one
            // step further back even when it then returns false.
            historyPosition--;
            WebHistoryItem item = copyBackForwardList.getItemAtIndex(historyPosition);
            if (ObjectChecks.isEmpty(item)) {
                return false;
            }
            String url = item.getUrl();
            if (StringHelper.isEmpty(StringHelper.nullToEmpty(url))) {
                return false;
            }
            webView.loadUrl(url);
            return true;
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LG.e("url>>" + url);
        // The callback fires only on the first start after reset(). While lastErrorCode is non-zero,
        // every start reports onErrorReceived instead.
        pageStartCount++;
        if (lastErrorCode == 0) {
            if (onPageCallback != null && pageStartCount == 1) {
                onPageCallback.onLoadStarted(url);
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LG.e("url>>" + url);
        // Mirrors onPageStarted: only the first finish after reset() reports onLoadFinished, and
        // later finishes report nothing.
        pageFinishCount++;
        if (lastErrorCode == 0) {
            if (onPageCallback != null && pageFinishCount == 1) {
                onPageCallback.onLoadFinished(url);
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        lastErrorCode = errorCode;
        // The URL is re-read from getErrorUrl on every error, so a subclass override takes effect
        // for each failure.
        updateErrorUrl();
        // The error page is loaded only when its URL is non-empty, the view exists, and
        // ActivityResolver.isActivityGone returns false.
        if (!ObjectChecks.isEmpty(errorUrl) && !ObjectChecks.isEmpty(view) && !ActivityResolver.isActivityGone(view.getContext())) {
            LG.e("failingUrl>>" + failingUrl + "\nerrorCode>>" + errorCode + "\ndescription>>" + description);
            // Loading the error page fires onPageStarted while lastErrorCode is non-zero, so the
            // callback receives onErrorReceived for it.
            view.loadUrl(errorUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void updateErrorUrl() {
        errorUrl = getErrorUrl();
    }

    /**
     * 如果webView加载出错,加载网页错误地址
     *
     * @return 错误页面加载地址。
     */
    protected String getErrorUrl() {
        return errorPageUrl;
    }

    /**
     * Must be called before a fresh load: without it both counters stay above 1 and onLoadStarted
     * and onLoadFinished never fire again.
     */
    public void reset() {
        if (lastErrorCode != 0) {
            lastErrorCode = 0;
        }
        pageStartCount = 0;
        pageFinishCount = 0;
    }

    public void setOnPageCallback(OnPageCallback onPageCallback) {
        this.onPageCallback = onPageCallback;
    }


    /**
     * While an error is recorded, onErrorReceived can fire several times, once for each start and
     * each finish.
     */
    public interface OnPageCallback {
        void onLoadStarted(String url);

        void onLoadFinished(String url);

        void onErrorReceived(String url);
    }
}
