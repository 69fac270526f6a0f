/*
 * Subclasses the SDK's PushService unchanged, giving the app its own service type.
 */
package com.cyvora.mnjt.push.service

import com.igexin.sdk.PushService

class GTPushService : PushService() {
}
