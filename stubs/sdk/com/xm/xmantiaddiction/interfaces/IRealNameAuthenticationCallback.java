// Stand-in for the XM anti-addiction SDK's real-name callback (com.xm.xmantiaddiction.interfaces).
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IRealNameAuthenticationCallback {
    void onSuccess(AntiAddictionMsg msg);

    void onError();
}
