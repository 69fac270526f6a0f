/*
 * Presenter that observes the shared NotifyManager for the page's lifetime: it registers in create
 * and unregisters in onDestroy. It holds at most one pending pay callback, set through
 * setOuterCallback. A notification with code 24 consumes that callback once. Code 23 brings a
 * WebNewsSimpleActivity view to the front.
 */
package com.cyvora.mnjt.web.presenter;

import android.os.Bundle;

import com.cyvora.mnjt.base.PresenterWrapper;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * 网页页面的 presenter：保存页面发起 H5 充值时给的回调，收到充值成功通知（code 24）后回传给页面；
 * Unity 页面关闭（code 23）时让页面回到前台。
 */
public class WebNewsSimplePresenter extends PresenterWrapper implements Observer {
    public static final int CODE_UNITY_PAGE_FINISHED = 23;
    public static final int CODE_H5_PAY_SUCCESS = 24;
    private JsApi.OnOuterCallBackListener outerCallback;

    @Override
    public void create(Object view, Object extra, Bundle savedState) {
        super.create(view, extra, savedState);
        NotifyManager.getNotifyManager().addObserver(this);
    }

    public void setOuterCallback(JsApi.OnOuterCallBackListener outerCallback) {
        this.outerCallback = outerCallback;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not NotifyMsgEntity map to -1 and end at the early return below.
        int code = arg instanceof NotifyMsgEntity ? ((NotifyMsgEntity) arg).getCode() : -1;
        if (code == CODE_UNITY_PAGE_FINISHED && getView() instanceof WebNewsSimpleActivity) {
            // Unity 页面关闭：由本页打开的话，本页回到前台
            ((WebNewsSimpleActivity) getView()).bringToFront();
            return;
        }
        if (code != CODE_H5_PAY_SUCCESS) {
            return;
        }
        // The callback is taken and cleared before it is used, so a repeated success notice finds
        // null and reports nothing a second time.
        JsApi.OnOuterCallBackListener callback = outerCallback;
        outerCallback = null;
        LG.i("h5 pay success, callback = " + callback);
        if (callback != null) {
            callback.onResult("{\"code\":\"0\",\"msg\":\"支付成功\"}");
        }
    }

    @Override
    public void onDestroy() {
        NotifyManager.getNotifyManager().deleteObserver(this);
        outerCallback = null;
        super.onDestroy();
    }
}
