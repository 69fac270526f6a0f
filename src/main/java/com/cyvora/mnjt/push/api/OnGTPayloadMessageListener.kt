/*
 * Listener receiving payload content together with its task id and message id.
 */
package com.cyvora.mnjt.push.api

interface OnGTPayloadMessageListener {
    fun onReceivePayloadMessage(content: String, taskId: String, messageId: String)
}
