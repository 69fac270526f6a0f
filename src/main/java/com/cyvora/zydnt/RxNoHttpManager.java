/*
 * Initialization call that only writes "init" to the log under the RxNoHttpManager tag and keeps
 * no state.
 */
package com.cyvora.zydnt;

import android.content.Context;

import com.cyvora.mnjt.utils.LG;

/**
 * HTTP 库初始化入口（请求由本工程的 HttpClient 发出，这里只记入日志）。
 */
public class RxNoHttpManager {

    public static void initNoOkHttp(Context context) {
        LG.i("RxNoHttpManager", "init");
    }
}
