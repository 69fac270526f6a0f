/*
 * A plain serializable pair of an area name and its server text.
 */
package com.cyvora.mnjt.ai.bean

import java.io.Serializable

data class AreaServer(val area: String, val server: String) : Serializable
