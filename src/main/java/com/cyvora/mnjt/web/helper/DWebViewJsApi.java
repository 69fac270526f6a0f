/*
 * Specializes JsApi with a listener base class whose methods are all empty or return null, so an
 * implementation overrides only the callbacks it needs. It also declares a generic
 * success-or-error CallBack and a private accessor that narrows the inherited onCallBackListener
 * to this listener type.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.listener.OnReturnValue;

import org.json.JSONObject;

public class DWebViewJsApi extends JsApi {
    public static final String NAMESPACE = "MnjtJsNative";

    /**
     * onH5AdsLocalActivity and onH5AdsLocalContainer return null by default, so their callers must
     * handle null unless a subclass supplies a real activity and container.
     */
    public abstract static class OnDWebViewJsApiCallBackListener implements OnCallBackListener {
        @Override
        public void onNativeRefreshEnableConfig(boolean isEnable, String from) {
        }

        public void startH5Pay(String payInfo, OnOuterCallBackListener callBackListener) {
        }

        @Override
        public void onH5PageType(String pageType, String from) {
        }

        @Override
        public void onUpdateH5LoadingPage(boolean isShow) {
        }

        @Override
        public void onUpdateH5LoadingProgress(String progress) {
        }

        @Override
        public void onHideLoading(String from) {
        }

        @Override
        public void onTitleVisibility(boolean visible) {
        }

        @Override
        public void onUpdatePageTitle(String title) {
        }

        @Override
        public void onPageStatics(PageStatics statics) {
        }

        @Override
        public void onUpdateTitleBarConfig(String data) {
        }

        @Override
        public void onOpenUnityPage(String data) {
        }

        @Override
        public void finishPage() {
        }

        @Override
        public void onOpenNewPage(String url, String title, String needRefresh, boolean showTitle,
                                  String originUrl) {
        }

        @Override
        public void onWebNewsPage(String backUrl, boolean needContainer, String newsType) {
        }

        /**
         * Takes a raw CallBack, so the data type passed to onSuccess is not checked at compile
         * time.
         */
        public void dispatchMethod(String method, Object configData, CallBack callBack) {
        }

        @Override
        public void onUpdateStatusBarColor(String color, boolean fullScreen, boolean dark,
                                           JSONObject data) {
        }

        @Override
        public void onForceForbidBack(boolean isForbid) {

        }

        @Override
        public void goBack() {
        }

        @Override
        public FragmentActivity onH5AdsLocalActivity() {
            return null;
        }

        @Override
        public ViewGroup onH5AdsLocalContainer() {
            return null;
        }

        @Override
        public void updateMainBottomMask(Object maskData) {
        }

        public void downloadCGVideo(String js, boolean autoGoView,
                                    OnReturnValue callback) {
        }

        @Override
        public void hideTabBar(boolean hide) {

        }
    }


    /**
     * onError carries no cause, so a failure can only be signalled, not described.
     */
    public interface CallBack<T> {
        public void onSuccess(T data);

        public void onError();
    }

    /**
     * Adds nothing to the inherited teardown; kept as an override point.
     */
    @Override
    public void onLocalDestroy() {
        super.onLocalDestroy();
    }

    /**
     * Returns null both when no listener is set and when it is a plain OnCallBackListener, so
     * callers must null-check before using the extra methods such as startH5Pay or dispatchMethod.
     */
    private OnDWebViewJsApiCallBackListener getOnDWebViewJsApiCallBackListener() {
        if (Utils.isEmpty(onCallBackListener)) {
            return null;
        }
        if (onCallBackListener instanceof OnDWebViewJsApiCallBackListener) {
            return ((OnDWebViewJsApiCallBackListener) onCallBackListener);
        }
        return null;
    }

    public DWebViewJsApi(Context context) {
        super(context);
    }

}
