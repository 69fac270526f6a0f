/*
 * Keeps the one signed-in User in memory and mirrors it as Gson JSON in AppCompatMMKV under the
 * key "account_info". The JSON is read back once, when getInstance first builds the object. Login,
 * platform binding, Unity auth callbacks and Unity-supplied JSON then change or replace the
 * in-memory account and call cacheUser to write it back. Reads go through currentUser, which hides
 * any account that fails User.checkUser. As a result the getters return null, "" or false both
 * when there is no user and when the user is invalid. logout and deleteUser clear memory and
 * overwrite the stored string with "".
 */
package com.cyvora.mnjt.login

import com.google.gson.Gson
import com.cyvora.mnjt.UnionApplication
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.login.bean.User
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.StringUtils
import com.cyvora.mnjt.utils.Utils

class AccountManager private constructor() {
    /**
     * Raw field; it may hold a user that fails checkUser, so callers read it through currentUser.
     */
    private var account: User? = null
    /**
     * Together with isAdult, this keeps the last values sent by Unity, so setAuthStatusForUnity
     * writes only when one of them changes.
     */
    private var authStatusUnity: String = ""
    var authStatus: String = ""
    private var isAdult: String = "false"

    val accid: String?
        get() {
            val currentUser = currentUser
            return if (Utils.isEmpty(currentUser)) null else currentUser!!.accid
        }

    init {
        initAccountInfo()
    }

    /**
     * Leaves account null when there is no context or the stored JSON is blank (as after logout).
     * Parse errors are printed and ignored.
     */
    private fun initAccountInfo() {
        if (Utils.isEmpty(UnionApplication.getContext())) {
            return
        }
        val gson = Gson()
        val json = AppCompatMMKV.decodeString(ACCOUNT_INFO)

        LG.d("account", "userInfoJson:$json")

        if (Utils.isBlank(json)) {
            return
        }
        try {
            account = gson.fromJson(json, User::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The account is replaced in memory even if cacheUser then refuses it for failing checkUser.
     */
    fun updateUserInfo(user: User?, platform: String?) {
        if (user == null) {
            return
        }
        user.userPlatform = platform
        user.setOnline(true)
        account = user
        cacheUser()
    }

    /**
     * Re-saves the same visitor User object with the new platform value, so it stops counting as a
     * visitor.
     */
    fun visitorBindToPlatform(platform: String?) {
        if (isVisitor() && User.checkUser(currentUser)) {
            updateUserInfo(currentUser, platform)
        }
    }

    /**
     * Copies only the info list into the existing user; this does nothing when there is no valid
     * current user.
     */
    fun updateUserInfo(user: User?) {
        if (user == null) {
            return
        }
        val currentUser = currentUser
        if (currentUser != null) {
            currentUser.setInfo(user.info)
            cacheUser()
        }
    }

    @Synchronized
    fun deleteUser() {
        account = null
        AppCompatMMKV.encode(ACCOUNT_INFO, "")
    }

    /**
     * 保存用户信息
     */
    @Synchronized
    fun cacheUser(): Boolean {
        val user = currentUser
        if (user == null || !User.checkUser(user)) {
            return false
        }
        val json = Gson().toJson(user)

        if (!Utils.isBlank(json)) {
            return AppCompatMMKV.encode(ACCOUNT_INFO, json)
        }
        return false
    }

    /**
     * 获取缓存用户信息
     */
    @get:Synchronized
    val currentUser: User?
        get() = if (User.checkUser(account)) account else null

    val userType: String
        get() {
            val currentUser = currentUser
            return if (Utils.isEmpty(currentUser)) "" else currentUser!!.userPlatform
        }

    val token: String?
        get() {
            val currentUser = currentUser
            return if (Utils.isEmpty(currentUser)) null else currentUser!!.token
        }

    /**
     * A visitor is a user whose platform is "0", the value that deviceRegister sets.
     */
    fun isVisitor(): Boolean {
        val currentUser = currentUser
        return if (Utils.isEmpty(currentUser)) false else "0" == currentUser!!.userPlatform
    }

    /**
     * 是否已经绑定该平台
     */
    fun isBind(platform: String): Boolean {
        val currentUser = currentUser
        if (currentUser != null && !Utils.isEmpty(currentUser.info)) {
            for (userInfoBean in currentUser.info) {
                if (StringUtils.equalsIgnoreCase("" + platform, userInfoBean.usertype)) {
                    return true
                }
            }
        }
        return false
    }


    //--------------------unity 实名制回调 ↓↓↓↓↓↓↓-----------------------
    /**
     * unity包游戏实名制回调
     */
    fun setAuthStatusForUnity(status: String, adult: String) {
        try {
            // The starting values are "" and "false", so a call with ("", "false") changes
            // nothing, while ("1", "false") stores and persists. The fields update even when no
            // user exists, so a user restored later only receives these values after they change
            // again.
            if (status != authStatusUnity || adult != isAdult) {
                this.authStatusUnity = status
                this.isAdult = adult
                val user = currentUser
                if (user != null) {
                    user.setStatus(status)
                    user.setIsadult(this.isAdult)
                    cacheUser()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 当前没有用户时，用unity传来的json恢复用户信息
     */
    fun refreshUserInfoByUnity(json: String?) {
        LG.d("account", "refreshUserInfoByUnity:$json, currentUser = $currentUser")

        if (Utils.isBlank(json)) {
            return
        }

        // Restoring happens only when there is no valid user, so an existing valid account is
        // never overwritten by Unity's JSON.
        if (!Utils.isEmpty(currentUser)) {
            return
        }

        try {
            val user = Gson().fromJson(json, User::class.java)
            if (user != null && User.checkUser(user)) {
                this.account = user
                cacheUser()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //--------------------unity 实名制回调 ↑↑↑↑↑↑-----------------------


    fun logout() {
        account = null
        AppCompatMMKV.encode(ACCOUNT_INFO, "")
    }


    companion object {
        const val ACCOUNT_INFO = "account_info"

        @Volatile
        private var instance: AccountManager? = null

        @JvmStatic
        fun getInstance(): AccountManager? {
            // Double-checked locking on the @Volatile field builds a single instance, which loads
            // the cached account once.
            if (instance == null) {
                synchronized(AccountManager::class.java) {
                    if (instance == null) {
                        instance = AccountManager()
                    }
                }
            }
            return instance
        }
    }
}
