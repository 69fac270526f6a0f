package com.cyvora.zydnt;

import android.content.Context;

import com.cyvora.mnjt.utils.LG;

/**
 * HTTP 库初始化入口：记下应用上下文。
 */
public class RxNoHttpManager {

    private static Context sContext;

    public static void initNoOkHttp(Context context) {
        sContext = context.getApplicationContext();
        LG.i("RxNoHttpManager", "init");
    }
}
