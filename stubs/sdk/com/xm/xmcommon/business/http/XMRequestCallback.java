// Stand-in for the XM common SDK's HTTP result callback (com.xm.xmcommon.business.http).
package com.xm.xmcommon.business.http;

public interface XMRequestCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
