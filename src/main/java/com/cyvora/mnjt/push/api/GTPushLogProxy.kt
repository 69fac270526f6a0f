/*
 * Log sink that PushLog forwards its tag-prefixed info and error lines to.
 */
package com.cyvora.mnjt.push.api

interface GTPushLogProxy {
    fun logi(tag: String, message: String)

    fun loge(tag: String, message: String, th: Throwable)
}
