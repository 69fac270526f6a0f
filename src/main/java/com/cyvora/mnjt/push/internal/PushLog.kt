package com.cyvora.mnjt.push.internal

import com.cyvora.mnjt.push.api.GTPushLogProxy

/**
 * Routes log calls to whatever proxy init installed, prefixing every tag with TAG_PREFIX.
 */
object PushLog : GTPushLogProxy {

    /**
     * While this is null, before init or after init(null), every logi and loge call is silently
     * dropped.
     */
    private var mLog: GTPushLogProxy? = null

    fun init(log: GTPushLogProxy?) {
        mLog = log
    }

    override fun logi(tag: String, message: String) {
        mLog?.logi("$TAG_PREFIX$tag", message)
    }

    override fun loge(tag: String, message: String, th: Throwable) {
        mLog?.loge("$TAG_PREFIX$tag", message, th)
    }

    private const val TAG_PREFIX: String = "App_Push_"
}
