/*
 * Sends signed POST requests to the login endpoints through MopHttp.postWithBpSign, starting from
 * the shared map that CommonParams builds. otherLogin handles its whole result itself. On success
 * it stores the User in AccountManager and sends Unity the JSON from createJSONToGame; on failure
 * it sends createErrorJsonStr output and a tip. Every outcome ends with DlModeHelper.stopDlMode.
 * deviceRegister, accidLogin and deviceLogin copy the server token onto the User, and
 * deviceRegister also marks it as a visitor. These three then pass the result to the caller's
 * callback and leave saving it to the caller. Instances come from getInstance.
 */
package com.cyvora.mnjt.login

import android.text.TextUtils
import com.cyvora.mnjt.AndroidCallUnity
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.BaseRequestCallback
import com.cyvora.mnjt.biztool.http.BaseServer
import com.cyvora.mnjt.dlmode.DlModeHelper
import com.cyvora.mnjt.login.bean.LoginInfo
import com.cyvora.mnjt.login.bean.User
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import com.cyvora.mnjt.web.net.http.MopHttp
import org.json.JSONObject

class LoginModel private constructor() {
    val TAG: String = LoginModel::class.java.getSimpleName()


    interface CallBack<T> {
        fun onSuccess(t: T?)

        fun onError(code: String?)
    }


    /**
     * 第三方登录，成功后保存用户信息并通知unity
     */
    fun otherLogin(loginInfo: LoginInfo) {
        val map = CommonParams.getParamMap()
        map.put("usertype", loginInfo.userType)
        map.put("unionid", loginInfo.unionid)
        map.put("sex", "" + loginInfo.sex)
        map.put("figureurl", loginInfo.figureurl)
        map.put("nickname", loginInfo.nickname)
        map.put("openid", loginInfo.openId)
        map.put("visitorType", "1")
        map.put("register", "0")
        map.put("antiStatus", "1")
        map.put("extraParams", loginInfo.extraParams)

        MopHttp.postWithBpSign("https://user-api.example/minimould_ucenter/login/otherLogin", map, object : BaseRequestCallback<User>() {
            // On failure the user sees errorMsg as a tip, Unity receives error JSON with bindType
            // "1", and download mode is stopped.
            override fun error(code: String?, errorMsg: String?) {
                AndroidCallUnity.UtilCall.showTip(errorMsg)
                AndroidCallUnity.LoginCall.loginError(createErrorJsonStr(code, errorMsg, "1"))
                DlModeHelper.INSTANCE.stopDlMode()
            }

            override fun success(data: User?, server: BaseServer?, result: String?) {
                // A response whose User fails checkUser is treated as an error that reuses the
                // server's code and message. With a null server, Unity is not told, and only
                // stopDlMode runs.
                if (!User.checkUser(data)) {
                    if (server != null) {
                        AndroidCallUnity.LoginCall.loginError(createErrorJsonStr(server.code.toString(), server.msg, "1"))
                        AndroidCallUnity.UtilCall.showTip(server.msg)
                    }
                    DlModeHelper.INSTANCE.stopDlMode()
                    return
                }
                if (data != null) {
                    // The token arrives on the server envelope, not in the User body. It is copied
                    // before saving so that the persisted user and createJSONToGame both have it.
                    data.token = server?.token
                }

                // This must run before loginSuccess, because createJSONToGame reads
                // AccountManager.currentUser. In the other order, Unity would get an empty or
                // stale object.
                AccountManager.getInstance()!!.updateUserInfo(data, getPlatform())

                // Exceptions from the Unity call are caught so that stopDlMode still runs.
                try {
                    AndroidCallUnity.LoginCall.loginSuccess(createJSONToGame("1").toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DlModeHelper.INSTANCE.stopDlMode()
            }
        })
    }


    /**
     * 游客注册
     */
    fun deviceRegister(requestCallback: BaseRequestCallback<User>?) {
        val map = CommonParams.getParamMap()
        map.put("usertype", "0") // 游客模式
        MopHttp.postWithBpSign("https://user-api.example/minimould_ucenter/login/deviceRegister", map, object : BaseRequestCallback<User>() {
            override fun error(code: String?, errorMsg: String?) {
                if (requestCallback != null) {
                    requestCallback.error(code, errorMsg)
                }
            }

            override fun success(data: User?, server: BaseServer, result: String?) {
                if (data != null) {
                    data.token = server.token
                }
                if (data != null) {
                    data.userPlatform = "0"
                }
                if (requestCallback != null) {
                    requestCallback.success(data, server, result)
                }
            }
        })
    }

    /**
     * 创建给unity的json数据
     */
    fun createJSONToGame(type: String): JSONObject {
        // Returns an empty object for a blank type or when there is no valid user. With type "1"
        // and isadult "true" the object holds isadult 1, and any other isadult value, including
        // null, gives 0. authStatus is always "0". org.json's put drops a key whose value is null,
        // so a null token or history field leaves that key out.
        val jsonObject = JSONObject()
        // When the type is blank, an empty object is returned and nothing is read from the
        // account.
        if (Utils.isBlank(type)) {
            return jsonObject
        }
        try {
            val currentUser = AccountManager.getInstance()!!.currentUser
            if (currentUser == null) {
                return jsonObject
            }
            jsonObject.put("token", currentUser.token)
            jsonObject.put("accid", currentUser.accid)
            jsonObject.put("usertype", currentUser.userPlatform)
            jsonObject.put("bindType", type)
            jsonObject.put("isadult", if (currentUser.isadult == "true") 1 else 0)
            jsonObject.put("authStatus", "0")
            jsonObject.put("historyaccid", currentUser.historyaccid)
            jsonObject.put("historyusertype", currentUser.historyusertype)
        } catch (e: Exception) {
        }
        LG.d("zb", "createJSONToGame > " + jsonObject)
        return jsonObject
    }

    /**
     * An empty or null message becomes "". For example, ("1001", null, "1") gives
     * {"errCode":"1001","errMsg":"","bindType":"1"}. A null errorCode leaves errCode out, because
     * put with a null value removes the key.
     */
    fun createErrorJsonStr(errorCode: String?, errorMsg: String?, type: String): String {
        val jsonObject = JSONObject()
        var msg = errorMsg
        try {
            jsonObject.put("errCode", errorCode)
            if (TextUtils.isEmpty(msg)) {
                msg = ""
            }
            jsonObject.put("errMsg", msg)
            jsonObject.put("bindType", type)
        } catch (e: Exception) {
        }


        return jsonObject.toString()
    }

    /**
     * otherLogin stores this fixed value as the user's platform through updateUserInfo.
     */
    fun getPlatform(): String {
        return "52"
    }


    companion object {
        private var instance: LoginModel? = null

        @JvmStatic
        fun getInstance(): LoginModel? {
            if (null == instance) {
                synchronized(LoginModel::class.java) {
                    if (null == instance) {
                        instance = LoginModel()
                    }
                }
            }
            return instance
        }

        /**
         * accid登陆
         */
        @JvmStatic
        fun accidLogin(accid: String?, oldAccid: String?, requestCallback: BaseRequestCallback<User>?) {
            val map = CommonParams.getParamMap()
            map.put("newAccid", accid)
            map.put("oldAccid", oldAccid)
            MopHttp.postWithBpSign("https://user-api.example/minimould_ucenter/login/accidLogin", map, object : BaseRequestCallback<User>() {
                override fun success(data: User?, server: BaseServer, result: String?) {
                    if (data != null) {
                        data.token = server.token
                    }
                    if (requestCallback != null) {
                        requestCallback.success(data, server, result)
                    }
                }

                override fun error(code: String?, errorMsg: String?) {
                    if (requestCallback != null) {
                        requestCallback.error(code, errorMsg)
                    }
                }
            })
        }

        @JvmStatic
        fun deviceLogin(oldToken: String?, requestCallback: BaseRequestCallback<User>?) {
            val map = CommonParams.getParamMap()
            map.put("oldToken", oldToken)
            MopHttp.postWithBpSign("https://user-api.example/minimould_ucenter/login/deviceLogin", map, object : BaseRequestCallback<User>() {
                override fun success(data: User?, server: BaseServer, result: String?) {
                    if (data != null) {
                        data.token = server.token
                    }
                    if (requestCallback != null) {
                        requestCallback.success(data, server, result)
                    }
                }

                override fun error(code: String?, errorMsg: String?) {
                    if (requestCallback != null) {
                        requestCallback.error(code, errorMsg)
                    }
                }
            })
        }
    }
}
