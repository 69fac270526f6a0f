/*
 * Inline wrappers that stringify nullable arguments and forward them to PushLog.
 */
package com.cyvora.mnjt.push.internal

inline fun logi(
    tag: String? = null,
    message: String?
) {
    // A null tag or message becomes the text "null", not an empty string.
    PushLog.logi(tag.toString(), message.toString())
}

inline fun loge(
    tag: String? = null,
    message: String? = null,
    th: Throwable
) {
    PushLog.loge(tag.toString(), message.toString(), th)
}
