/*
 * Listener notified with a client id string.
 */
package com.cyvora.mnjt.push.api

interface OnGTClientIdListener {
    fun onReceiveClientId(cid: String)
}
