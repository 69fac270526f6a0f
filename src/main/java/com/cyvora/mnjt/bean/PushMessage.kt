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
    // Kept as JSON text, since a JSONObject is not Serializable.
    private val extraJson: String? = null
) : Serializable {
    val extra: JSONObject? get() = extraJson?.let { JSONObject(it) }
}
