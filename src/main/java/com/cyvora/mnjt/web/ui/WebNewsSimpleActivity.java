/*
 * Shows one web page in a script-enabled web view, configured entirely by Intent extras.
 * getLayoutId reads the fits-system-windows flag on its own, so the cutout mode does not depend on
 * initData having run. initData reads the remaining extras and rewrites the URL. It then either
 * loads the page or hands a non-web scheme to ActivityBridge and closes. Page-script callbacks
 * registered in setViewListener drive the title bar, status bar, back blocking and the flag for
 * pages opened in the main activity. Every back path funnels through onTitleBackClick, and
 * originUrl is shared by the reload check, bringToFront and getPageUrl.
 */
package com.cyvora.mnjt.web.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.BaseActivity;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.Constants;
import com.cyvora.mnjt.web.helper.H5UrlHelper;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.helper.JsApiPageType;
import com.cyvora.mnjt.web.helper.PageStatics;
import com.cyvora.mnjt.web.loadhintimplconfig.ConfigFactory;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.progressbar.NumberProgressBar;
import com.cyvora.mnjt.web.progressbar.NumberProgressProxy;
import com.cyvora.mnjt.web.transition.WebTransitionProgressFrameLayout;
import com.cyvora.mnjt.web.transition.WebTransitionProgressPageCallback;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.zydnt.notify.NotifyManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ObjectUtils;
import unnamed.StringUtils;

/**
 * 功    能：资讯简化版网页页面
 */
@RequiresPresenter(WebNewsSimplePresenter.class)
public class WebNewsSimpleActivity extends BaseActivity<WebNewsSimplePresenter> {
    /**
     * 是否需要状态栏撑高
     */
    public static final String IS_FITS_SYSTEM_WINDOWS = "IS_FITS_SYSTEM_WINDOWS";
    /**
     * title标题
     */
    public static final String TITLE = "TITLE";

    /**
     * URL标题
     */
    public static final String URL = "URL";
    /**
     * 点击是否需要新开页
     */
    public static final String NEED_OPEN_NEW_PAGE = "NEED_OPEN_NEW_PAGE";
    public static final String SHOW_TITLE_LAYOUT = "SHOW_TITLE_LAYOUT"; //显示标题栏布局
    /**
     * 统计埋点使用
     */
    public static final String STATISTICS_LOG_COMMODITY = "statistics_log_commodity";//用于统计使用

    public static final String IS_STATUSBARDARK_FONT = "isStatusBarDarkFont";//状态栏颜色是否为深色
    public static final String SHOW_CLOSE_ICON = "SHOW_CLOSE_ICON";//标题栏的关闭按钮是否显示
    public static final String SHOW_TITLE_TEXT = "SHOW_TITLE_TEXT";//标题栏的关title是否显示

    /**
     * Read from IS_FITS_SYSTEM_WINDOWS in both getLayoutId and initData, and reported to the base
     * class through isFitsSystemWindows().
     */
    private boolean isFitsSystemWindows = true;//false:不撑高,true：撑高
    private boolean isStatusBarDarkFont = true;
    private boolean isNeedOpenNewPage = false;//是否要再新开一个页面
    private boolean isShowTitleLayout = false;//false:不显示 true:显示
    private String mTitle = ""; //界面标题
    /**
     * Set only in initData, after the empty-URL check and before any parameters are appended, so
     * the comparison in onNewIntentReloadIfNeeded, the relaunch in bringToFront and getPageUrl all
     * use the URL exactly as passed in.
     */
    private String originUrl = "";//传递来最原始的链接地址，有时原始的也会发生变化，需要容错再对比原始的值【原地刷新时，对比】
    /**
     * Holds the URL after H5UrlHelper.appendH5Url; this is the value that is scheme-checked and
     * loaded.
     */
    private String operateUrl = "";//实际处理的链接地址

    //是否强制禁止返回
    private boolean isForceForbidBack = false;

    protected NumberProgressBar npb;
    protected LinearLayout llTitle;
    /**
     * Also passed as its own container in initData.
     */
    protected JsApiDWebView jadwv;//容器

    protected WebTransitionProgressFrameLayout wtpf;//加载PROGRESS布局
    private ImageView iv_title_back;//关闭图标
    /**
     * H5 页面统计信息
     */
    private PageStatics pageStatics;

    /**
     * 统计埋点属性
     */
    private Object statisticsLogCommodity;

    /**
     * 记录用户首次点击返回键的时间
     */
    private long exitTime = 0;

    /**
     * 标题栏的关闭按钮和标题文字是否显示
     */
    private boolean isShowCloseIcon = true;
    /**
     * When both this and isShowCloseIcon are false, onTitleBackClick skips the web history and
     * closes at once; this flag also gates setTitleContent in setPageTitle.
     */
    private boolean isShowTitleText = true;

    /**
     * 是否打开了unity或者h5 pay的页面
     */
    private boolean isOpenedUnityPage = false;

    /**
     * On API 28 and above, a window that does not fit system windows gets SHORT_EDGES, so content
     * can extend into the cutout along the short edges.
     */
    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        if (!ObjectUtils.isNull(intent)) {
            isFitsSystemWindows = intent.getBooleanExtra(IS_FITS_SYSTEM_WINDOWS, isFitsSystemWindows);
        }
        if (!isFitsSystemWindows && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 内容可延伸到刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        return R.layout.activity_web_news_simple;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        llTitle = $(R.id.ll_title);
        wtpf = $(R.id.wtpf);
        npb = $(R.id.npb);

        jadwv = $(R.id.jadwv);
        iv_title_back = $(R.id.iv_title_back);
    }

    /**
     * Also re-run from onNewIntentReloadIfNeeded with a null bundle. A missing boolean extra
     * therefore keeps the field's current value rather than its initial default, except
     * isStatusBarDarkFont, which falls back to true; a missing TITLE or URL becomes null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleBackImage(R.drawable.ic_black_back);//默认返回显示为X形状
        setTitleBackContent("关闭");

        Intent intent = getIntent();
        if (!ObjectUtils.isNull(intent)) {
            isFitsSystemWindows = intent.getBooleanExtra(IS_FITS_SYSTEM_WINDOWS, isFitsSystemWindows);
            mTitle = intent.getStringExtra(TITLE);
            operateUrl = intent.getStringExtra(URL);
            isNeedOpenNewPage = intent.getBooleanExtra(NEED_OPEN_NEW_PAGE, isNeedOpenNewPage);
            isShowTitleLayout = intent.getBooleanExtra(SHOW_TITLE_LAYOUT, isShowTitleLayout);
            isStatusBarDarkFont = intent.getBooleanExtra(IS_STATUSBARDARK_FONT, true);
            isShowCloseIcon = intent.getBooleanExtra(SHOW_CLOSE_ICON, isShowCloseIcon);
            isShowTitleText = intent.getBooleanExtra(SHOW_TITLE_TEXT, isShowTitleText);
        }

        if (!StringUtils.isEmpty(mTitle)) {
            setTitleContent(mTitle);
        }
        // An empty or missing URL closes the page through the normal back path, so it is still
        // subject to isForceForbidBack.
        if (StringUtils.isEmpty(operateUrl)) {
            onTitleBackClick();
            return;
        }

        statisticsLogCommodity = intent.getParcelableExtra(STATISTICS_LOG_COMMODITY);
        originUrl = operateUrl;//传递来最原始的链接地址，有时原始的也会发生变化，需要容错再对比原始的值【原地刷新时，对比】
        // The map is passed to appendH5Url empty; nothing is put into it here.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ObjectUtils.isNull(statisticsLogCommodity);
        operateUrl = H5UrlHelper.appendH5Url(operateUrl, true, params);
        //URL 不一定会特定的scheme
        boolean isWebUrl = StringUtils.startsWith(operateUrl, Constants.HTTP)
                || StringUtils.startsWith(operateUrl, Constants.HTTPS)
                || StringUtils.startsWith(operateUrl,Constants.FILE);

        // Anything not starting with the HTTP, HTTPS or FILE prefixes is forwarded to
        // toSchemeActionView, and this page closes without loading anything.
        if (!isWebUrl) {
            ActivityBridge.toSchemeActionView(mContext, operateUrl);
            onTitleBackClick();
            return;
        }
        // Load progress reaches both the transition layout wtpf, via the page callback, and the
        // number bar npb, via the proxy; the load-hint settings come from ConfigFactory config 1.
        jadwv.setNeedOpenNewPage(isNeedOpenNewPage)
                .setShowTitleLayout(isShowTitleLayout)
                .setPageCallback(new WebTransitionProgressPageCallback(wtpf))
                .setProgressProxy(new NumberProgressProxy(npb))
                .setLoadHintConfig(ConfigFactory.getConfig(1))
                .setContainer(jadwv);
        // Title visibility follows the extra until a page callback changes it.
        setTitleVisibility(isShowTitleLayout);
        LG.i("jadwv = " + jadwv + ", operateUrl = " + operateUrl);
        if (!ObjectUtils.isNull(jadwv) && !ObjectUtils.isBlank(operateUrl) && !ObjectUtils.isNull(jadwv)) {
            jadwv.loadUrl(operateUrl);
        }
    }

    /**
     * Acts only after onOpenUnityPage or startH5Pay set the flag, and clears it first so a
     * repeated call does nothing. If this instance receives the relaunch through onNewIntent, the
     * URL equals originUrl, so the page is not reloaded.
     */
    public void bringToFront() {
        if (isOpenedUnityPage && !ObjectUtils.isEmpty(originUrl)) {
            isOpenedUnityPage = false;
            ActivityBridge.toWebNewsSimpleActivity(AppStateUtils.getTopActivity(), "", originUrl, false, false, false, false, true, true, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    /**
     * 如果地址变了原生地址的栈，也要加载新的地址
     */
    private void onNewIntentReloadIfNeeded(Intent intent) {
        if (ObjectUtils.isNull(intent)) {
            return;
        }
        String url = intent.getStringExtra(URL);

        LG.e("url = = " + url + ", originUrl = " + originUrl + ", operateUrl = " + operateUrl + ", " + StringUtils.isEqual(originUrl, url));
        // The same URL keeps the current page and its history. A different one reruns initData,
        // which reads the intent stored by setIntent in onNewIntent.
        if (StringUtils.isEqual(originUrl, url)) {
            return;
        }
        initData(null);//url不同时重新刷新
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before the reload check, because initData reads getIntent().
        setIntent(intent);
        onNewIntentReloadIfNeeded(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A status-bar callback with is_hide_navigation "1" hides the navigation bar again later.
        StatusBarUtils.hideNavBar(getWindow());
    }

    /**
     * 是否需要塞高
     */
    @Override
    protected boolean isFitsSystemWindows() {
        return isFitsSystemWindows;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return isStatusBarDarkFont;
    }

    @Override
    protected void setViewListener() {
        // Downloads are not handled in the web view; the URL is handed to
        // JsApiPageType.downloadUrl.
        jadwv.setDownloadListener(new DownloadListener() {//下载listener
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LG.i("url>>" + url);
                JsApiPageType.downloadUrl(mContext, url);
            }
        });
        jadwv.setOnJsCallBackListener(new JsApiDWebView.OnJsCallBackListener() {
            @Override
            public void onTitleVisibility(boolean isVisible) {
                super.onTitleVisibility(isVisible);
                LG.i("onTitleVisibility>>" + isVisible);
                // Storing the value matters because setPageTitle ignores new titles while
                // isShowTitleLayout is false.
                isShowTitleLayout = isVisible;
                setTitleVisibility(isShowTitleLayout);
            }

            @Override
            public void onUpdatePageTitle(String pageTitle) {
                super.onUpdatePageTitle(pageTitle);
                // Forcing the flag to true means a page-sent title always shows the bar, and
                // applies the text when isShowTitleText allows it.
                isShowTitleLayout = true;
                setPageTitle(pageTitle);
            }


            @Override
            public void onUpdateStatusBarColor(Integer backgroundColor, boolean isStatusBarTransParent, boolean isStatusBarDarkFont, JSONObject data) {
                super.onUpdateStatusBarColor(backgroundColor, isStatusBarTransParent, isStatusBarDarkFont, data);
                // Stored so that later base-class queries of isStatusBarDarkFont() return the
                // page's choice rather than the intent value.
                WebNewsSimpleActivity.this.isStatusBarDarkFont = isStatusBarDarkFont;
                resetStatusBarColor(backgroundColor, isStatusBarTransParent, isStatusBarDarkFont);

                // Only the exact string "1" hides the navigation bar; a missing key or any other
                // value leaves it unchanged.
                if (data != null && StringUtils.isEqual("1", data.optString("is_hide_navigation"))) {
                    StatusBarUtils.hideNavBar(getWindow());
                }
            }

            @Override
            public void onUpdateTitleBarConfig(Integer color) {
                super.onUpdateTitleBarConfig(color);
                setTitleBarColor(color);
            }

            @Override
            public void onOpenNewPage(String url, String title, String needRefresh, String originUrl) {
                super.onOpenNewPage(url, title, needRefresh, originUrl);
            }

            /**
             * 返回收回
             */
            @Override
            public void goBack() {
                super.goBack();
                // Routed through onBackPressed, so the forbid flag and the two-second rule in
                // onTitleBackClick apply.
                WebNewsSimpleActivity.this.onBackPressed();
            }

            /**
             * 关闭回调
             */
            @Override
            public void finishPage() {
                super.finishPage();
                // Goes through onTitleBackClick, so a page with web history steps back instead of
                // closing, and nothing happens while back is forbidden.
                onTitleBackClick();
            }

            @Override
            public ViewGroup onH5AdsLocalContainer() {
                // Each call returns a new, detached FrameLayout.
                return new FrameLayout(mContext);
            }

            @Override
            public FragmentActivity onH5AdsLocalActivity() {
                return WebNewsSimpleActivity.this;
            }

            @Override
            public void onUpdateH5LoadingPage(boolean showLoading) {
                LG.i("isShow>>" + showLoading);
            }

            /**
             * 页面统计信息回调
             */
            @Override
            public void onPageStatics(PageStatics statics) {
                WebNewsSimpleActivity.this.pageStatics = statics;
            }

            @Override
            public void onForceForbidBack(boolean isForbid) {
                // While this is true, every path through onTitleBackClick returns without action,
                // including finishPage and the empty-URL close.
                isForceForbidBack = isForbid;
            }

            @Override
            public void onOpenUnityPage(String json) {
                // The flag lets bringToFront return to this page later; the JSON reaches the main
                // activity under the key open_unity_page.
                isOpenedUnityPage = true;
                Map<String, String> extras = new HashMap<>();
                extras.put("open_unity_page", json);
                ActivityBridge.bringMainToFront(WebNewsSimpleActivity.this, extras);
            }

            @Override
            public void startH5Pay(String json, JsApi.OnOuterCallBackListener outerCallBackListener) {
                isOpenedUnityPage = true;
                Map<String, String> extras = new HashMap<>();
                extras.put("start_h5_pay", json);
                ActivityBridge.bringMainToFront(WebNewsSimpleActivity.this, extras);
                // Sets the same return flag as onOpenUnityPage, and also hands the outer listener
                // to the presenter.
                getPresenter().setOuterCallback(outerCallBackListener);
            }

            @Override
            public void onNativeRefreshEnableConfig(boolean enable) {
            }

            @Override
            public void onHideLoading(String from) {
                if (!ObjectUtils.isNull(wtpf)) {
                    wtpf.hide(false);
                }
            }

            @Override
            public void hideTabBar(boolean hideTabBar) {

            }


        });
    }

    /**
     * Whenever bar visibility is set, the close icon is set from isShowCloseIcon as well, even if
     * the bar is being hidden.
     */
    public void setTitleVisibility(boolean visible) {
        if (ObjectUtils.isNull(llTitle)) {
            return;
        }
        llTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (ObjectUtils.isNull(llTitle)) {
            return;
        }

        iv_title_back.setVisibility(isShowCloseIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing while the title layout is off. Otherwise it shows the bar and sets the text
     * only when isShowTitleText is true.
     */
    public void setPageTitle(String title) {
        if (ObjectUtils.isNull(llTitle)) {
            return;
        }
        if (!isShowTitleLayout) {
            return;
        }

        setTitleVisibility(true);
        if (isShowTitleText) {
            setTitleContent(title);
        }
    }

    @Override
    public void onBackPressed() {
        onTitleBackClick();
    }

    /**
     * If web history exists, exitTime starts at 0. A press at 10000 ms records 10000 and steps
     * back through wbGoBackSuccess. A press at 11500 ms (gap 1500, not over 2000) closes the page.
     * A press at 12500 ms (gap 2500) would record the time and step back again. A failed step back
     * also closes the page.
     */
    @Override
    public void onTitleBackClick() {
        //是否强制禁止返回
        if (isForceForbidBack) {
            return;
        }
        // 标题文字和关闭图标都不显示时，直接调用父类原来的方法
        if (isShowTitleText || isShowCloseIcon) {

        } else {
            super.onTitleBackClick();
            return;
        }
        // With no web view or no history, the page closes directly.
        if (!ObjectUtils.isNull(jadwv) && jadwv.canGoBack()) {
            if ((Math.abs(System.currentTimeMillis() - exitTime) > 2000)) { // 两秒内再次返回则关闭页面
                exitTime = System.currentTimeMillis();
            } else {
                super.onTitleBackClick();
                return;
            }
            if (!jadwv.wbGoBackSuccess()) {
                super.onTitleBackClick();//后退失败时关闭页面
            }
            return;
        }
        super.onTitleBackClick();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy, and observers are notified with code
        // 26 on every destroy.
        if (!ObjectUtils.isNull(jadwv)) {
            jadwv.destroy();
            jadwv.onDestroy();
        }
        NotifyManager.getNotifyManager().notifyChange(26);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The web view is resumed before super.onResume and, in onPause, paused before
        // super.onPause.
        if (!ObjectUtils.isNull(jadwv)) {
            jadwv.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (!ObjectUtils.isNull(jadwv)) {
            jadwv.onPause();
        }
        super.onPause();
    }

    @Override
    protected String getPageUrl() {
        // Returns the URL as passed in, without the parameters appended to operateUrl.
        return originUrl;
    }

    /**
     * 刷新成功，加载完毕
     */
    private void loadOver(boolean isOver) {
        // Runs webRefreshOver() in the page only when isOver is true and the web view exists.
        if (!ObjectUtils.isNull(jadwv) && isOver) {
            jadwv.loadJs("javascript:webRefreshOver()");
        }
    }
}
