/*
 * Bridges calls from page scripts to native code. Every exposed method takes one string, logs it
 * and posts a task to the main-thread handler. That task reads the listener at run time, parses
 * the string as JSON when it can, and calls the matching OnCallBackListener method with values
 * picked out by text and isTrue. Calls reach a listener only after attach, and onLocalDestroy cuts
 * off both pending tasks and the listener. callJs sends results back by evaluating script in the
 * attached WebView, also on the main thread.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyvora.mnjt.utils.LG;

import org.json.JSONObject;

/**
 * 网页脚本调用的原生接口。每个 @JavascriptInterface 方法只接收一个字符串参数（JSON 或纯文本），
 * 在主线程上转给 OnCallBackListener 的同名回调。
 */
public class JsApi {

    /**
     * 网页的回调接口，由持有网页的一方实现。
     */
    public interface OnCallBackListener {
        void onNativeRefreshEnableConfig(boolean isEnable, String from);

        void onH5PageType(String pageType, String from);

        void onUpdateH5LoadingPage(boolean isShow);

        void onUpdateH5LoadingProgress(String progress);

        void onHideLoading(String from);

        void onTitleVisibility(boolean visible);

        void onUpdatePageTitle(String title);

        void onPageStatics(PageStatics statics);

        void onUpdateTitleBarConfig(String data);

        void onOpenUnityPage(String data);

        void finishPage();

        void onOpenNewPage(String url, String title, String needRefresh, boolean showTitle, String originUrl);

        void onWebNewsPage(String backUrl, boolean needContainer, String newsType);

        void onUpdateStatusBarColor(String color, boolean fullScreen, boolean dark, JSONObject data);

        void onForceForbidBack(boolean isForbid);

        void goBack();

        FragmentActivity onH5AdsLocalActivity();

        ViewGroup onH5AdsLocalContainer();

        void updateMainBottomMask(Object maskData);

        void hideTabBar(boolean hide);
    }

    /**
     * 原生把结果回传给网页（H5 支付结果）。
     */
    public interface OnOuterCallBackListener {
        void onResult(String result);
    }

    /**
     * Null until attach and again after onLocalDestroy; tasks check it when they run, so calls
     * arriving in either state are dropped.
     */
    protected OnCallBackListener onCallBackListener;
    private WebView webView;
    /**
     * Set by h5PageType; it stays null until the page sends a page type.
     */
    private String h5PageType;
    /**
     * Bridge methods run on a WebView thread rather than the main thread, so every listener call
     * and every script evaluation goes through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsApi(Context context) {
    }

    /**
     * 绑定网页和回调；webView 用于把结果回传给页面脚本。
     */
    public void attach(WebView webView, OnCallBackListener listener) {
        this.webView = webView;
        this.onCallBackListener = listener;
    }

    public String getH5PageType() {
        return h5PageType;
    }

    public void onLocalDestroy() {
        // Drops queued bridge calls and scripts that have not yet run, then unlinks the listener
        // and the view.
        handler.removeCallbacksAndMessages(null);
        onCallBackListener = null;
        webView = null;
    }

    /**
     * One lambda per bridge method, receiving the listener, the parsed object and the raw text.
     */
    private interface Call {
        void run(OnCallBackListener l, JSONObject json, String arg);
    }

    /**
     * 在主线程执行回调；arg 能解析为 JSON 对象时一并传入，否则传空对象。
     */
    private void post(final String method, final String arg, final Call call) {
        LG.i("JsApi " + method + ">>" + arg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnCallBackListener l = onCallBackListener;
                if (l == null) {
                    return;
                }
                // Parsing happens on the main thread just before the callback; a null from the
                // parser becomes an empty object, so the helpers can call has and optString
                // without null checks.
                JSONObject json = JSRequestConfig.parseJsonObject(arg);
                // A null raw argument is passed on as an empty string.
                call.run(l, json == null ? new JSONObject() : json, arg == null ? "" : arg);
            }
        });
    }

    /**
     * "1"/"true" 为真；参数是 JSON 时取 key 字段。
     */
    private static boolean isTrue(JSONObject json, String key, String arg) {
        // Example: {"visible":1} gives "1" and so true; plain "true" is not JSON, so the raw text
        // decides and also gives true; {"visible":"yes"} gives false.
        String v = json.has(key) ? json.optString(key) : arg;
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    private static String text(JSONObject json, String key, String arg) {
        // When the JSON lacks the key, the whole raw string is used, so a page can send either
        // {"title":"Home"} or just Home.
        return json.has(key) ? json.optString(key) : arg;
    }

    @JavascriptInterface
    public void updatePageTitle(String arg) {
        post("updatePageTitle", arg, (l, json, a) -> l.onUpdatePageTitle(text(json, "title", a)));
    }

    @JavascriptInterface
    public void titleVisibility(String arg) {
        post("titleVisibility", arg, (l, json, a) -> l.onTitleVisibility(isTrue(json, "visible", a)));
    }

    /**
     * 参数：{"color":"#RRGGBB"} 或颜色字符串。
     */
    @JavascriptInterface
    public void updateTitleBarConfig(String arg) {
        post("updateTitleBarConfig", arg, (l, json, a) -> l.onUpdateTitleBarConfig(text(json, "color", a)));
    }

    /**
     * 参数：{"color":"#RRGGBB","fullScreen":"0|1","dark":"0|1", "is_hide_navigation":"0|1"}。
     */
    @JavascriptInterface
    public void updateStatueBarColor(String arg) {
        // fullScreen and dark fall back to "", so they are true only when present in the JSON; the
        // whole object is forwarded so that other keys, such as is_hide_navigation, can be read.
        post("updateStatueBarColor", arg, (l, json, a) -> l.onUpdateStatusBarColor(text(json, "color", a),
                isTrue(json, "fullScreen", ""), isTrue(json, "dark", ""), json));
    }

    @JavascriptInterface
    public void goBack(String arg) {
        post("goBack", arg, (l, json, a) -> l.goBack());
    }

    @JavascriptInterface
    public void finishPage(String arg) {
        post("finishPage", arg, (l, json, a) -> l.finishPage());
    }

    @JavascriptInterface
    public void forceForbidBack(String arg) {
        post("forceForbidBack", arg, (l, json, a) -> l.onForceForbidBack(isTrue(json, "forbid", a)));
    }

    @JavascriptInterface
    public void openUnityPage(String arg) {
        // The raw string is passed on unparsed.
        post("openUnityPage", arg, (l, json, a) -> l.onOpenUnityPage(a));
    }

    /**
     * 参数为支付信息 JSON；其中 "callback" 是页面接收支付结果的函数名（默认 h5PayCallback），
     * 结果以字符串参数传给它。
     */
    @JavascriptInterface
    public void startH5Pay(String arg) {
        post("startH5Pay", arg, (l, json, a) -> {
            // Only listeners that also implement the payment callback interface handle this call;
            // for other listeners it does nothing.
            if (!(l instanceof DWebViewJsApi.OnDWebViewJsApiCallBackListener)) {
                return;
            }
            // JSONObject.quote turns the result into a quoted script string; for example, a result
            // of ok with the default name runs h5PayCallback("ok").
            String function = TextUtils.isEmpty(json.optString("callback")) ? "h5PayCallback" : json.optString("callback");
            ((DWebViewJsApi.OnDWebViewJsApiCallBackListener) l).startH5Pay(a,
                    result -> callJs(function + "(" + JSONObject.quote(result) + ")"));
        });
    }

    @JavascriptInterface
    public void hideLoading(String arg) {
        post("hideLoading", arg, (l, json, a) -> l.onHideLoading(text(json, "from", a)));
    }

    /**
     * 参数：{"pageType":"news"}；news 页面内点击的链接在新页面打开。
     */
    @JavascriptInterface
    public void h5PageType(String arg) {
        // Computed on the bridge thread before posting, so getH5PageType reflects the call at
        // once; the lambda reads the field only when it runs.
        h5PageType = arg == null ? null : JsApiPageType.getH5PageType(arg);
        // from is read only from the JSON, so plain-text arguments give "".
        post("h5PageType", arg, (l, json, a) -> l.onH5PageType(h5PageType, json.optString("from")));
    }

    /**
     * 参数：{"url":"","title":"","needRefresh":"","showTitle":"0|1","originUrl":""}。
     */
    @JavascriptInterface
    public void openNewPage(String arg) {
        // url falls back to the raw text; the other fields come only from the JSON and default to
        // "" or false.
        post("openNewPage", arg, (l, json, a) -> l.onOpenNewPage(text(json, "url", a), json.optString("title"),
                json.optString("needRefresh"), isTrue(json, "showTitle", ""), json.optString("originUrl")));
    }

    /**
     * 参数：{"url":"","needContainer":"0|1","newsType":""}。
     */
    @JavascriptInterface
    public void webNewsPage(String arg) {
        // needContainer is true only when the JSON carries "1" or "true"; a plain-text argument is
        // used as the url.
        post("webNewsPage", arg, (l, json, a) -> l.onWebNewsPage(text(json, "url", a),
                isTrue(json, "needContainer", ""), json.optString("newsType")));
    }

    @JavascriptInterface
    public void updateH5LoadingPage(String arg) {
        post("updateH5LoadingPage", arg, (l, json, a) -> l.onUpdateH5LoadingPage(isTrue(json, "show", a)));
    }

    @JavascriptInterface
    public void updateH5LoadingProgress(String arg) {
        // The progress is forwarded as text, without being parsed as a number.
        post("updateH5LoadingProgress", arg, (l, json, a) -> l.onUpdateH5LoadingProgress(text(json, "progress", a)));
    }

    @JavascriptInterface
    public void pageStatics(String arg) {
        // PageStatics is built from the parsed object, which is empty for non-JSON arguments.
        post("pageStatics", arg, (l, json, a) -> l.onPageStatics(new PageStatics(json)));
    }

    @JavascriptInterface
    public void nativeRefreshEnableConfig(String arg) {
        post("nativeRefreshEnableConfig", arg,
                (l, json, a) -> l.onNativeRefreshEnableConfig(isTrue(json, "enable", a), json.optString("from")));
    }

    @JavascriptInterface
    public void hideTabBar(String arg) {
        post("hideTabBar", arg, (l, json, a) -> l.hideTabBar(isTrue(json, "hide", a)));
    }

    /**
     * 在页面中执行一段脚本（主线程）。
     */
    protected void callJs(final String script) {
        // Posting keeps evaluateJavascript on the main thread even when a payment result arrives
        // on another thread; the view is checked when the task runs because onLocalDestroy may
        // have cleared it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    LG.i("JsApi callJs>>" + script);
                    // No result callback is registered, so the script's return value is discarded.
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
