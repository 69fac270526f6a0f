/*
 * Lazily created singleton that posts signed requests to two paths under the base URL set by
 * setPayHost. createOrder and pay each build a BaseRequestCallback that passes the success data,
 * or the error code and message, to the caller's listener. Listeners therefore never see the
 * envelope or the raw JSON. setPayHost has to run before these requests for them to reach a
 * server.
 */
package com.cyvora.mnjt.pay.model;

import android.text.TextUtils;

import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.pay.bean.OrderInfo;
import com.cyvora.mnjt.pay.bean.PayOrderInfo;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.net.http.MopHttp;

import java.util.Map;

/**
 * 下单与获取支付参数，请求发往 Unity 设置的支付域名
 */
public class PayModel {
    private static final String PATH_CREATE_ORDER = "/pay/order/create";
    private static final String PATH_PAY = "/pay/order/pay";
    /**
     * volatile is needed for double-checked locking, so that no thread sees a partly constructed
     * instance.
     */
    private static volatile PayModel sInstance;
    /**
     * volatile so that a host set on one thread is seen by requests started on another.
     */
    private volatile String mPayHost;

    private PayModel() {
    }

    public static PayModel getInstance() {
        if (sInstance == null) {
            synchronized (PayModel.class) {
                if (sInstance == null) {
                    sInstance = new PayModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps a base URL: a bare host gets https://, a trailing slash is dropped; port and path stay.
     */
    public void setPayHost(String host) {
        LG.i("setPayHost: " + host);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(host.trim())) {
            mPayHost = null;
            return;
        }
        String base = host.trim();
        if (!base.startsWith("http://") && !base.startsWith("https://")) {
            base = "https://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        mPayHost = base;
    }

    public void createOrder(Map<String, String> params, final RequestDataListener<OrderInfo> listener) {
        MopHttp.postWithBpSign(url(PATH_CREATE_ORDER), params, new BaseRequestCallback<OrderInfo>() {
            @Override
            public void success(OrderInfo data, BaseServer entity, String json) {
                listener.onSuccess(data);
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    public void pay(Map<String, String> params, final RequestDataListener<PayOrderInfo> listener) {
        MopHttp.postWithBpSign(url(PATH_PAY), params, new BaseRequestCallback<PayOrderInfo>() {
            @Override
            public void success(PayOrderInfo data, BaseServer entity, String json) {
                listener.onSuccess(data);
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    // 未设置域名时为空串，HttpClient 以"接口地址不能为空"回调失败
    private String url(String path) {
        // The host is read once into a local, so a concurrent setPayHost cannot change it between
        // the null check and the concatenation.
        String host = mPayHost;
        return host == null ? "" : host + path;
    }
}
