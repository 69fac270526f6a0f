package com.cyvora.zydnt;

import com.cyvora.mnjt.utils.LG;

/**
 * 广告功能开关（广告部分不在本工程内，只记下开关状态）。
 */
public class ADManager {

    private static boolean sPPAOn;

    public static void PPAOnOff(boolean on) {
        sPPAOn = on;
        LG.i("ADManager", "PPA " + (on ? "on" : "off"));
    }
}
