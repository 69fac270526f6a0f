/*
 * Only logs "PPA on" or "PPA off" under the ADManager tag and keeps no state.
 */
package com.cyvora.zydnt;

import com.cyvora.mnjt.utils.LG;

/**
 * 广告功能开关（广告部分不在本工程内，开关只记入日志）。
 */
public class ADManager {

    public static void PPAOnOff(boolean on) {
        LG.i("ADManager", "PPA " + (on ? "on" : "off"));
    }
}
