/*
 * Defensive execution helpers that log through the internal logi/loge wrappers. safeRun runs a
 * block on a receiver only when it is non-null and turns exceptions into a null result.
 * runOnUiThreadCompat runs a block on the Android main thread, either immediately or by posting
 * it, and catches the block's exceptions in both cases.
 */
package com.cyvora.mnjt.push.extend

import android.os.Handler
import android.os.Looper
import com.cyvora.mnjt.push.internal.loge
import com.cyvora.mnjt.push.internal.logi

// Runs block on a non-null receiver, logging non-Unit results and swallowing exceptions.
inline fun <T : Any, R> T?.safeRun(
    noinline block: (T.() -> R?),
    logResult: Boolean = true,
    exception: (Throwable.() -> Unit) = {}
): R? {
    var result: R? = null
    try {
        // A null receiver skips block entirely and leaves result null.
        result = this?.let(block)
        // Side-effect blocks returning Unit are not logged; a null result is not Unit, so it is
        // logged as "null".
        if (result !is Unit && logResult) {
            logi("", "safe call【$block】 result: $result")
        }
    } catch (ex: Exception) {
        loge(message = "safeRun", th = ex)
        try {
            exception.invoke(ex)
        } catch (e: Exception) {
            loge(message = "safeRun", th = ex)
        }
        // Needed because logi may throw after result was assigned; without this line the caller
        // would get that value back despite the failure.
        result = null
    }
    return result
}

fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}

/**
 * On the main thread block runs before this returns; elsewhere it is queued on a new Handler, and
 * this returns before block runs.
 */
inline fun runOnUiThreadCompat(crossinline block: () -> Unit) {
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
        try {
            block.invoke()
        } catch (ex: Exception) {
            loge(message = "runOnUiThreadCompat", th = ex)
        }
    } else {
        Handler(Looper.getMainLooper()).post {
            try {
                block.invoke()
            } catch (ex: Exception) {
                loge(message = "runOnUiThreadCompat", th = ex)
            }
        }
    }
}
