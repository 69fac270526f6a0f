/*
 * Forwards string messages from native code to the Unity object named "SDKManager" through
 * UnityPlayer.UnitySendMessage. Each public entry point picks a fixed method name on that object
 * and passes its string through callSdkManager, which sends the message and logs it.
 */
package com.cyvora.mnjt.helper

import com.cyvora.mnjt.utils.LG
import com.unity3d.player.UnityPlayer

object UnityHelper {
    private const val OWNER_SDK_MANAGER = "SDKManager"
    private const val METHOD_OPEN_UNITY_PAGE = "OpenUnityPage"
    private const val METHOD_RECEIVE_APP_DATA = "ReceiveAppData"
    private const val METHOD_SAVE_ACCOUNT_JSON = "SaveAccountJson"

    /**
     * JvmOverloads also gives Java callers a one-argument form that sends an empty argument
     * string.
     */
    @JvmStatic
    @JvmOverloads
    fun callSdkManager(methodName: String, args: String? = "") {
        try {
            // UnitySendMessage is given a non-null string, so a null args becomes "".
            val safeArgs = args ?: ""
            UnityPlayer.UnitySendMessage(OWNER_SDK_MANAGER, methodName, safeArgs)
            LG.i(javaClass.simpleName, "$OWNER_SDK_MANAGER#$methodName($safeArgs)")
        } catch (t: Throwable) {
            LG.e(t.message)
        }
    }

    @JvmStatic
    fun openUnityPage(params: String?) {
        callSdkManager(METHOD_OPEN_UNITY_PAGE, params)
    }

    @JvmStatic
    fun sendDataToUnity(params: String?) {
        callSdkManager(METHOD_RECEIVE_APP_DATA, params)
    }

    @JvmStatic
    fun saveAccountJson(json: String) {
        callSdkManager(METHOD_SAVE_ACCOUNT_JSON, json)
    }
}
