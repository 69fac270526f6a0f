/*
 * Hands a result to an optional GTCallback through safeRun. By default onComplete runs on the main
 * thread, and is posted there when called from another thread; when runInMain is false it runs on
 * the calling thread.
 */
@file:JvmName("GTCallbackKt")

package com.cyvora.mnjt.push.api

import com.cyvora.mnjt.push.extend.runOnUiThreadCompat
import com.cyvora.mnjt.push.extend.safeRun

@JvmOverloads
fun <T> safeComplete(
    callback: GTCallback<T>?,
    t: T?,
    code: String,
    desc: String? = null,
    runInMain: Boolean = true
): Unit? {
    // Returns null when callback is null or a direct onComplete call throws; otherwise it returns
    // Unit, which safeRun does not log.
    return callback.safeRun({
        if (runInMain) {
            runOnUiThreadCompat {
                onComplete(t, code, desc)
            }
        } else {
            onComplete(t, code, desc)
        }
    })
}
