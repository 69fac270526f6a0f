/*
 * Wraps the push SDK's PushManager singleton in one object that holds the Application, the client
 * id and the listeners. init must run first, because it stores the Application and starts the SDK
 * with a debug logger routed to PushLog. When the client id setter gets a non-empty value, it
 * replays any tag request queued while no id existed, then notifies the client-id listener. Most
 * SDK calls go through safeRun, so an exception is logged and becomes null instead of propagating.
 */
package com.cyvora.mnjt.push

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag
import com.cyvora.mnjt.push.api.GTPushLogProxy
import com.cyvora.mnjt.push.api.OnGTClientIdListener
import com.cyvora.mnjt.push.api.OnGTPayloadMessageListener
import com.cyvora.mnjt.push.internal.PushLog

@Suppress("unused")
object GTPushManager {

    private const val TAG = "GTPushManager"

    const val KEY_PAYLOAD = "payload"

    // sn 前缀
    private const val SN_PRE_SET_TAG = "set_tag"
    private const val SN_PRE_QUERY_TAG = "query_tag"
    private const val SN_PRE_BIND_ALIAS = "bind_alias"
    private const val SN_PRE_UNBIND_ALIAS = "unbind_alias"

    // ---- 返回值 ----
    private const val CODE_ARGS_ILLEGAL = -2
    private const val CODE_ARGS_EXCEPTION = -1
    private const val CODE_SUCCESS = 0

    private var sApp: Application? = null

    /**
     * A null or empty value is stored but triggers nothing. The field is assigned before
     * checkSetTag runs because internalSetTag reads sClientId to decide whether to queue again.
     */
    var sClientId: String? = null
        internal set(value) {
            field = value
            if (value.isNullOrEmpty()) {
                return
            }
            checkSetTag()
            mOnGTClientIdListener?.onReceiveClientId(value)
        }

    internal var mOnPayloadMessageListener: OnGTPayloadMessageListener? = null
        private set

    private var mOnGTClientIdListener: OnGTClientIdListener? = null

    /**
     * Holds only the latest request, so a second setTag before a client id exists replaces the
     * first.
     */
    private var mPendingTag: PendingTag? = null

    fun init(context: Context?, log: GTPushLogProxy? = null) {
        context ?: return
        // Keeps the application context so later calls without a context, and the pending-tag
        // replay, can still reach the SDK.
        sApp = if (context is Application) {
            context
        } else {
            context.applicationContext as Application
        }
        PushManager.getInstance().initialize(sApp)
        PushManager.getInstance().setDebugLogger(sApp) {
            PushLog.logi("GT_LOG", "$it")
        }
        PushLog.init(log)
    }

    fun setOnGTPayloadMessageListener(listener: OnGTPayloadMessageListener?) {
        mOnPayloadMessageListener = listener
    }

    fun setOnGTClientIdListener(listener: OnGTClientIdListener?) {
        mOnGTClientIdListener = listener
    }

    fun areNotificationsEnabled(context: Context?): Boolean {
        // Falls back to the stored Application and returns false when neither exists or when the
        // SDK call throws.
        val ctx: Context = context ?: sApp ?: return false
        return safeRun { PushManager.getInstance().areNotificationsEnabled(ctx) } ?: false
    }

    fun openNotification(context: Context?) {
        val ctx: Context = context ?: sApp ?: return
        safeRun { PushManager.getInstance().openNotification(ctx) }
    }

    /**
     * 为当前cid设置标签
     */
    fun setTag(context: Context?, sn: String?, vararg tags: String) {
        context ?: return
        if (tags.isEmpty()) return
        internalSetTag(context, sn, tags)
    }

    private fun internalSetTag(app: Context?, sn: String?, tags: Array<out String>): Int? {
        // Without a caller sn the default is "set_tag_" plus the current millis, such as
        // "set_tag_1000" at 1000 ms.
        val bizSn = sn ?: "${SN_PRE_SET_TAG}_${System.currentTimeMillis()}"
        val cid = sClientId
        // With no client id the request is parked in mPendingTag, and CODE_ARGS_ILLEGAL is
        // returned.
        if (cid.isNullOrEmpty()) {
            mPendingTag = PendingTag(bizSn, tags)
            return CODE_ARGS_ILLEGAL
        }
        // Returns CODE_SUCCESS, or null when building the tags or the SDK call throws.
        return safeRun {
            val tagArr = tags.map { Tag().apply { setName(it) } }.toTypedArray()
            PushManager.getInstance().setTag(app, tagArr, bizSn)
            CODE_SUCCESS
        }
    }

    /**
     * The pending request is cleared only on CODE_SUCCESS. A null result keeps it, and an empty id
     * re-queues it, so it is retried on the next client id. The replay uses sApp, not the original
     * caller's context.
     */
    internal fun checkSetTag() {
        mPendingTag?.let {
            val ret = internalSetTag(sApp, it.sn, it.pendingTags)
            if (ret == CODE_SUCCESS) {
                mPendingTag = null
            }
        }
    }

    fun queryTag(context: Context?, sn: String?) {
        context ?: return
        safeRun {
            // Unlike setTag's default, this sn starts with a literal dollar sign, for example
            // "$query_tag_1000".
            val bizSn = sn ?: "\$${SN_PRE_QUERY_TAG}_${System.currentTimeMillis()}"
            PushManager.getInstance().queryTag(context, bizSn)
        }
    }

    fun bindAlias(context: Context?, sn: String?, alias: String) {
        PushLog.logi(TAG, "bindAlias: $context, $alias")
        if (context == null) return
        if (TextUtils.isEmpty(alias)) return
        safeRun {
            PushManager.getInstance().bindAlias(
                context,
                alias,
                sn ?: "\$${SN_PRE_BIND_ALIAS}_${System.currentTimeMillis()}"
            )
        }
    }

    fun unbindAlias(context: Context?, sn: String?, alias: String?, isSelf: Boolean = true) {
        PushLog.logi(TAG, "unbindAlias: $context, $alias, $isSelf")
        if (context == null) return
        if (TextUtils.isEmpty(alias)) return
        safeRun {
            PushManager.getInstance().unBindAlias(
                context,
                alias,
                isSelf,
                sn ?: "\$${SN_PRE_UNBIND_ALIAS}_${System.currentTimeMillis()}"
            )
        }
    }

    /**
     * Passes action id 60001 to the SDK feedback call; reportGtClick passes 60002 instead.
     */
    fun reportGtShow(context: Context? = sApp, taskId: String?, messageId: String): Boolean {
        return internalReportGt(context, taskId, messageId, 60001)
    }

    fun reportGtClick(context: Context? = sApp, taskId: String?, messageId: String): Boolean {
        return internalReportGt(context, taskId, messageId, 60002)
    }

    private fun internalReportGt(
        context: Context? = sApp,
        taskId: String?,
        messageId: String?,
        actionId: Int
    ): Boolean {
        // Returns false without calling the SDK when there is no context or either id is null or
        // empty.
        if (context == null ||
            TextUtils.isEmpty(taskId) ||
            TextUtils.isEmpty(messageId)
        ) {
            return false
        }
        return try {
            PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, actionId)
        } catch (e: Exception) {
            PushLog.loge(TAG, "report", e)
            false
        }
    }

    /**
     * Being a data class, its equality and hashCode compare the array by reference, not by
     * contents.
     */
    data class PendingTag(val sn: String, val pendingTags: Array<out String>)

}

// Runs [block], logging any non-Unit result; exceptions are logged and yield null.
@Suppress("NOTHING_TO_INLINE")
private inline fun <T, R> T.safeRun(noinline block: T.() -> R): R? {
    // The block runs with the receiver as this. Any non-Unit result is logged together with the
    // block's string form.
    return try {
        val result = block()
        if (result !is Unit) {
            PushLog.logi("", "safe call \u3010$block\u3011 result: $result")
        }
        result
    } catch (e: Exception) {
        PushLog.loge("null", "safeRun", e)
        null
    }
}
