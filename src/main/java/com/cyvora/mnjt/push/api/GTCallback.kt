/*
 * Generic completion callback carrying a nullable result, a string code and an optional
 * description.
 */
package com.cyvora.mnjt.push.api

interface GTCallback<T> {
    fun onComplete(t: T?, code: String, desc: String? = null)
}
