// Stand-in for the XM anti-addiction SDK's play-time callback (com.xm.xmantiaddiction.interfaces).
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IAntiAddictionCallback {
    void onMessage(AntiAddictionMsg msg);
}
