/*
 * Connects the GT push SDK to the app and reports push receipt and click events to a server. init
 * stops unless the privacy flag is set and it runs in the main process. It registers a client-id
 * listener that forwards the id to Unity and a payload listener that routes messages to
 * handlePayload, then starts the SDK with a logging proxy. report repeats the same two checks,
 * merges the event fields with common parameters and posts them asynchronously.
 */
package com.cyvora.mnjt.push

import android.app.Application
import android.content.Context
import com.cyvora.mnjt.UnityBridgingJava
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.push.api.GTPushLogProxy
import com.cyvora.mnjt.push.api.OnGTClientIdListener
import com.cyvora.mnjt.push.api.OnGTPayloadMessageListener
import com.cyvora.mnjt.utils.AppProcessUtil
import com.cyvora.mnjt.utils.AppStateUtils
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import com.xm.xmcommon.business.http.XMHttpRequestManager
import com.xm.xmcommon.business.http.XMRequestCallback
import com.xm.xmcommon.business.http.XMRequestParams
import kotlin.jvm.JvmStatic

/**
 * 推送管理者。
 * 必须在同意隐私协议后再初始化。
 */
object AppPushManager {
    const val TAG = "AppPushManager"

    /**
     * Stays null until init passes both checks; handlePayload hands it to PushNotification.
     */
    private var mApp: Application? = null

    const val KEY_PAYLOAD = "payload"

    /**
     * 初始化推送
     */
    @JvmStatic
    fun init(app: Application) {
        //如果没同意隐私协议则不初始化推送
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            return
        }

        //避免重复初始化是会初始化多次
        if (!AppProcessUtil.isMainProcess(app)) {
            return
        }

        // Assigned before the listeners are registered, so payloads delivered through them see the
        // stored application.
        mApp = app
        GTPushManager.setOnGTClientIdListener(object : OnGTClientIdListener {
            override fun onReceiveClientId(cid: String) {
                LG.e("onReceiveClientId: $cid")

                // 接收到CID
                UnityBridgingJava.notifyUnityCid(cid, "gt callback")
            }
        })
        GTPushManager.setOnGTPayloadMessageListener(object : OnGTPayloadMessageListener {
            override fun onReceivePayloadMessage(content: String, taskId: String, messageId: String) {
                handlePayload(content, taskId, messageId)
            }
        })
        GTPushManager.init(mApp, object : GTPushLogProxy {
            override fun logi(tag: String, message: String) {
                LG.i(tag, message)
            }

            override fun loge(tag: String, message: String, e: Throwable) {
                LG.e(tag, message, e)
            }
        })
    }

    private fun handlePayload(content: String, taskId: String, messageId: String) {

        LG.i(TAG, "payload: $content, $taskId, $messageId")

        //app在后台时保存推送内容
        if (!Utils.isEmpty(content) && AppStateUtils.isBackground()) {
            AppCompatMMKV.encode("MM_PUSH_CONTENT", content)
        }

        //显示通知
        PushNotification.showNotification(mApp, content, taskId, messageId)

    }


    //region 推送报告

    //用户收到推送后启动App时
    const val REPORT_BOOT_COLD = "cold"

    //APP正在运行中
    const val REPORT_BOOT_HOT = "hot"

    //用户收到推送时
    const val REPORT_ACTION_RECEIVE = "recv"

    //用户点击推送时
    const val REPORT_ACTION_CLICK = "clk"

    /**
     * 推送上报总。
     *
     * @param context 上下文。
     * @param actionType 标示点击还是收到。
     * @param pushId 推送Id。
     * @param bootType 热启动还是冷启动。
     */
    @JvmStatic
    fun report(
        context: Context, actionType: String?, pushId: String?,
        bootType: String
    ) {
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            LG.e("用户未同意隐私协议！")
            return
        }

        if (!AppProcessUtil.isMainProcess(context)) {
            LG.e("只能再主进程上报推送")
            return
        }

        // Insertion order is kept, and the putAll below replaces any of these four keys that the
        // common map also contains; actionType and pushId may be null.
        val requestParamMap: MutableMap<String, String?> = LinkedHashMap()
        requestParamMap["actionType"] = actionType
        requestParamMap["pushId"] = pushId
        requestParamMap["bizType"] = "0"
        requestParamMap["bootType"] = bootType

        val commonParams: Map<String, String> = CommonParams.getMainParamMap()
        requestParamMap.putAll(commonParams)
        val builder = XMRequestParams.Builder()
        builder.setParamMap(requestParamMap)
        builder.ep()
        builder.dr()
        builder.setMethod("post")
        builder.setUrl("https://push.example/push-api/report/callback")
        val params: XMRequestParams = builder.build()
        // The request is asynchronous, so report returns before the outcome is known; both
        // callbacks only log, and a failed report is not retried.
        XMHttpRequestManager.request(params, object : XMRequestCallback {
            override fun onSuccess(data: String?) {
                LG.i("push rep succ: $data, $requestParamMap")
            }

            override fun onFailure(errInfo: String?) {
                LG.i("push rep err: $errInfo, $requestParamMap")
            }
        })
    }

    //endregion
}
