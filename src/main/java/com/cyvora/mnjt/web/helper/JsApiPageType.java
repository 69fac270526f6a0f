/*
 * Decides whether a link tapped in a WebView should be taken out of it: links ending in .apk go to
 * the system download manager, and on news-type pages taps on anchors or images open a separate
 * news activity. The page type comes from the JsApi or is forced to news by a flag, and
 * getH5PageType reads a page type from JSON and recognizes only news. A true return means the link
 * was handled here and should not be loaded by the WebView.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.webkit.WebView;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadConfig;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadManager;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsApiPageType {
    private static final String TAG = "JsApiPageType";
    public static final String NEWS = "news";//新闻详情

    /**
     * Returns "news" only for that exact pageType; a blank or unknown value, or JSON that fails to
     * parse, yields null.
     */
    public static String getH5PageType(String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            String pageType = jsonObject.optString("pageType");
            if (Utils.isBlank(pageType)) {
                return null;
            }
            switch (pageType) {
                case NEWS:
                    return NEWS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 拦截是否跳转网页
     *
     * @param view    : webView
     * @param linkUrl ： 连接
     */
    public static boolean isInterceptOverrideUrlLoading(JsApi jsApi, WebView view, String linkUrl) {
        return isInterceptOverrideUrlLoading(jsApi, view, linkUrl, false);
    }

    /**
     * With isNewPageType set the JsApi's own page type is ignored and the news rules always apply.
     */
    public static boolean isInterceptOverrideUrlLoading(JsApi jsApi, WebView webView, String linkUrl, boolean isNewPageType) {
        if (Utils.isEmpty(jsApi) || Utils.isEmpty(webView) || Utils.isBlank(linkUrl)) {
            return false;
        }
        Context context = webView.getContext();
        String pageType = jsApi.getH5PageType();
        if (isNewPageType) {
            pageType = NEWS;
        }
        if (Utils.isEmpty(context) || Utils.isBlank(pageType)) {
            return false;
        }

        switch (pageType) {
            //新闻详情
            case NEWS:
                return isNeed2NewsInfoPage(context, webView, linkUrl);
        }
        if (isNewPageType) {
            return isNeed2NewsInfoPage(context, webView, linkUrl);
        }
        return false;
    }

    /**
     * Unlike the WebView overload, this checks no hit type: with the flag set, every non-blank
     * link is consumed, downloaded if it ends in .apk and opened as a news page otherwise.
     */
    public static boolean isInterceptOverrideUrlLoading(Context context, boolean isNewPageType, String linkUrl) {
        if (!isNewPageType || Utils.isEmpty(context) || Utils.isBlank(linkUrl)) {
            return false;
        }
        if (isDownloadUrl(linkUrl)) {
            downloadUrl(context, linkUrl);
            return true;
        }
        ActivityBridge.toWebNewsSimpleActivity(context, linkUrl);
        return true;
    }

    /**
     * 是否需要跳转到新闻详情页
     *
     * @param context : 上下文
     * @param webView : webView
     * @param linkUrl : 链接
     */
    private static boolean isNeed2NewsInfoPage(Context context, WebView webView, String linkUrl) {
        if (Utils.isEmpty(context) || Utils.isEmpty(webView) || Utils.isBlank(linkUrl)) {
            return false;
        }

        // A null hit-test result stops interception before the .apk check, so even a download link
        // is then left to the WebView.
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (Utils.isEmpty(hitTestResult)) {
            return false;
        }
        // The download check comes before the hit-type check, so an .apk link is downloaded
        // whatever element was tapped.
        if (isDownloadUrl(linkUrl)) {
            downloadUrl(context, linkUrl);
            return true;
        }
        final int type = hitTestResult.getType();
        LG.i("url>>" + linkUrl + "\ntype>>" + type);
        // Any other hit type leaves the load to the caller.
        switch (type) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                //跳转到新闻详情页
                ActivityBridge.toWebNewsSimpleActivity(context, "", linkUrl, true, true);
                return true;
        }
        return false;
    }

    /**
     * Matches the end of the whole URL, so "app.apk?v=1" is not treated as a download.
     */
    private static boolean isDownloadUrl(String url) {
        return StringUtils.endsWithAny(url, ".apk");
    }

    /**
     * Builds a download config from the context and URL and hands it to the shared download
     * manager instance.
     */
    public static void downloadUrl(Context context, String url) {
        SystemFileDownloadManager.getInstance().download(context, SystemFileDownloadConfig.getFileDownloadConfig(context, url));
    }
}
