/*
 * Receives callbacks from the igexin push SDK, logs each one and passes the useful data on through
 * static members of GTPushManager. A non-empty client id is stored in GTPushManager.sClientId, and
 * a transmitted payload is decoded and handed to its payload listener. Command results are routed
 * by action code to one handler per result type, and each handler runs inside safeRun so its
 * exceptions are logged rather than thrown. Every override calls super before doing its own work.
 */
package com.cyvora.mnjt.push.service

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.QueryTagCmdMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import com.cyvora.mnjt.push.GTPushManager
import com.cyvora.mnjt.push.internal.PushLog

class GTAppIntentService : GTIntentService() {

    companion object {
        private const val TAG_APP_PUSH_SERVICE = "AppIntentService"
    }

    override fun onReceiveClientId(context: Context?, clientId: String?) {
        super.onReceiveClientId(context, clientId)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "clientId: $clientId")
        // A null or empty id is ignored, so any id stored earlier stays in place.
        if (!clientId.isNullOrEmpty()){
            GTPushManager.sClientId = clientId
        }
    }

    override fun onReceiveDeviceToken(context: Context?, token: String?) {
        super.onReceiveDeviceToken(context, token)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "token: $token")
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        super.onReceiveOnlineState(context, online)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "Online: $online")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        super.onReceiveMessageData(context, msg)
        // A null message still reaches super but is otherwise dropped.
        msg ?: return
        try {
            // Kotlin's String(ByteArray) decodes as UTF-8; any exception here or in the listener
            // is caught below and only logged.
            val payload = String(msg.payload)
            PushLog.logi(TAG_APP_PUSH_SERVICE, "payload: $payload")
            // With no listener set, the payload is logged but not delivered.
            GTPushManager.mOnPayloadMessageListener?.onReceivePayloadMessage(payload, msg.taskId.toString(), msg.messageId.toString())
        } catch (e: Exception) {
            PushLog.loge(TAG_APP_PUSH_SERVICE, "onReceiveMessageData", e)
        }
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        super.onNotificationMessageArrived(context, msg)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "arrived: $msg")
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        super.onNotificationMessageClicked(context, msg)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "click: $msg")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        super.onReceiveCommandResult(context, cmdMessage)
        PushLog.logi(TAG_APP_PUSH_SERVICE, "command: $cmdMessage")
        // The null check comes after the log, so null results are logged too.
        cmdMessage ?: return

        // Actions not listed are ignored. If the message is not of the expected subclass, as?
        // yields null and the handler does nothing.
        when (cmdMessage.action) {
            // set tag result
            10009 -> {
                onSetTagResult(cmdMessage as? SetTagCmdMessage)
            }
            // bind alias result
            10010 -> {
                onBindAliasResult(cmdMessage as? BindAliasCmdMessage)
            }
            // unbind alias result
            10011 -> {
                onUnbindAliasResult(cmdMessage as? UnBindAliasCmdMessage)
            }
            // query tag result
            10012 -> {
                onQueryTagResult(cmdMessage as? QueryTagCmdMessage)
            }
        }
    }

    /**
     * Returns null when message is null; otherwise runs the block with sn and code read from the
     * message.
     */
    private fun onSetTagResult(message: SetTagCmdMessage?) = message?.safeRun {
        PushLog.logi(TAG_APP_PUSH_SERVICE, "onSetTagResult: $sn, $code")
        if (code != "0") {
        }
    }

    private fun onQueryTagResult(message: QueryTagCmdMessage?) = message?.safeRun {
        PushLog.logi(TAG_APP_PUSH_SERVICE, "onQueryTagResult: $sn, $code, $tags")
        if (code != "0") {
        }
    }

    private fun onBindAliasResult(message: BindAliasCmdMessage?) = message?.safeRun {
        PushLog.logi(TAG_APP_PUSH_SERVICE, "onBindAliasResult: $sn, $code")
        if (code != "0") {
        }
    }

    private fun onUnbindAliasResult(message: UnBindAliasCmdMessage?) = message?.safeRun {
        PushLog.logi(TAG_APP_PUSH_SERVICE, "onUnbindAliasResult: $sn, $code")
        if (code != "0") {
        }
    }

    // Runs the block on the receiver, logging any unexpected result and swallowing exceptions
    private fun <T : Any> T?.safeRun(block: T.() -> Unit): Unit? {
        // A null receiver skips the block and yields null; an exception from the block is logged
        // and also yields null.
        val result: Any? = try {
            val value: Any? = if (this != null) block(this) else null
            // A block typed to return Unit yields Unit, so this log only fires for any other
            // value.
            if (value !is Unit) {
                PushLog.logi("", "safe call 【$block】 result: $value")
            }
            value
        } catch (e: Exception) {
            PushLog.loge("null", "safeRun", e)
            null
        }
        return result as Unit?
    }

}
