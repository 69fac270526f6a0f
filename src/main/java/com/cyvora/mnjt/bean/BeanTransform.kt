/*
 * Converts raw server and push data into app beans, returning null rather than a partial bean
 * whenever input is missing or rejected. The cloud-control path checks the response code before
 * mapping its data. The push path reads the payload extra and the click action from an Intent,
 * then parses that JSON and catches any parsing error.
 */
package com.cyvora.mnjt.bean

import android.content.Intent
import android.util.Log
import com.cyvora.mnjt.push.PushNotification
import com.cyvora.mnjt.serverbean.ServerCloudControlConfig
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import org.json.JSONObject
import unnamed.NumberParser

object BeanTransform {
    fun toCloudControlConfig(server: ServerCloudControlConfig?): PingCloudControlConfig? {
        if (server == null) {
            return null
        }
        // Any code other than the string "0", including null, yields no config.
        if (server.code != "0") {
            return null
        }
        return server.data?.let {
            PingCloudControlConfig(
                it.isPing == "1",
                NumberParser.toLong(it.pingInterval),
                NumberParser.toInt(it.pingTime)
            )
        }
    }

    @JvmStatic
    fun toPushMessage(intent: Intent?): PushMessage? {
        return if (intent != null) {
            // fromAppNotify is true only when the Intent's action is the app's push-click action.
            toPushMessage(
                intent.getStringExtra("payload"),
                intent.action == PushNotification.ACTION_APP_PUSH_ACTION_CLICK
            )
        } else null
    }

    @JvmStatic
    fun toPushMessage(json: String?, fromAppNotify: Boolean): PushMessage? {
        try {
            LG.i("toPushMessage: $json")
            if (Utils.isBlank(json)) {
                return null
            }
            val config = JSONObject(json)

            val pushId = config.optString("pushId")
            if (pushId.isNullOrEmpty()) {
                return null
            }

            val title = config.optString("title")
            val content = config.optString("content")
            if (title == null || content == null) {
                return null
            }
            // A message needs text in at least one field: title "" with content "Hi" passes, but
            // both empty is dropped.
            if (title.isEmpty() && content.isEmpty()) {
                return null
            }

            val pushMessage = PushMessage(pushId, title, content, fromAppNotify, config.optJSONObject("extra")?.toString())
            LG.i("PushMessage: $pushMessage")
            return pushMessage
        } catch (e: Exception) {
            LG.e(Log.getStackTraceString(e))
        }
        return null
    }
}
