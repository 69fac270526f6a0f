package com.cyvora.mnjt.bean

import java.io.Serializable
import org.json.JSONObject

/**
 * desc holds the payload's "content"; extra is null when the payload has none.
 */
data class PushMessage(
    val pushId: String,
    val title: String,
    val desc: String,
    val fromAppNotify: Boolean,
    val extra: JSONObject? = null
) : Serializable
