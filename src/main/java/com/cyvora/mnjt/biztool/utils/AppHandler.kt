/*
 * Shares one main-looper Handler for posting work onto the UI thread.
 */
package com.cyvora.mnjt.biztool.utils

import android.os.Handler
import android.os.Looper

object AppHandler {
    val mainHandler = Handler(Looper.getMainLooper())
}
