/*
 * Stores typed values under string keys in two places, the CommonUtil system store and the default
 * MMKV instance, and reads them back preferring the system store. transformMMKV is a one-time
 * migration that copies a fixed list of MMKV keys into the system SharedPreferences and records a
 * finish flag there. Each encode writes the system store first and then MMKV, returning false only
 * when an exception is thrown. Each decode returns its default on an exception or when neither
 * store yields a usable value.
 */
package com.cyvora.mnjt.helper

import android.content.Context

import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import com.cyvora.zydnt.util.CommonUtil
import com.tencent.mmkv.MMKV

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object AppCompatMMKV {
    private val TAG = AppCompatMMKV::class.java.simpleName
    /**
     * Key of the boolean in the system SharedPreferences that marks the migration as done; once
     * true, later calls copy nothing.
     */
    private const val KEY_MMKV_TRANSFORM_FINISH = "key_mmkv_transform_finish1"
    /**
     * Set true both when the stored flag is found and after a successful commit; an error leaves
     * it unchanged.
     */
    private val isTransformFinish = AtomicBoolean(false)
    const val KEY_OPEN_LOG_FROM_USER = "key_open_log_from_user"
    const val KEY_PERMISSION_CLOUD_CONTROL = "KEY_PERMISSION_CLOUD_CONTROL"
    const val KEY_USER_INFO = "userinfo"
    const val KEY_DENIED_IMEI_NUM = "KEY_DENIED_IMEI_NUM"
    const val KEY_DENIED_IMEI_TIME = "KEY_DENIED_IMEI_TIME"

    /**
     * Copies the known MMKV values into the system SharedPreferences once,
     * then marks the migration as finished.
     */
    @JvmStatic
    @Synchronized
    fun transformMMKV(context: Context?) {
        // Calls are serialized by @Synchronized. A null context, an unavailable MMKV or empty
        // SharedPreferences ends the call without recording the flag, so a later call tries again.
        if (Utils.isEmpty(context)) {
            return
        }
        try {
            val mmkv: MMKV = MMKV.defaultMMKV() ?: return
            val spU = CommonUtil.getSysShare(context)
            if (Utils.isEmpty(spU)) {
                return
            }
            // compareAndSet only moves false to true, so repeat calls are harmless.
            if (spU?.getBoolean(KEY_MMKV_TRANSFORM_FINISH, false) == true) {
                isTransformFinish.compareAndSet(false, true)
                return
            }
            val editor = spU?.edit()
            if (editor != null) {
                // Keys absent from MMKV decode to its defaults (0, false or null) and are written
                // as such; for strings, putString with null removes the key from the preferences.
                val serverTime = mmkv.decodeLong("server_time")
                LG.i(TAG, "transformMMKV: server_time = " + serverTime)
                editor.putLong("server_time", serverTime)
                val agreePolicy = mmkv.decodeBool("m_agree_policy")
                LG.i(TAG, "transformMMKV: m_agree_policy = " + agreePolicy)
                editor.putBoolean("m_agree_policy", agreePolicy)
                val cutouHeight = mmkv.decodeInt("m_cutou_height")
                LG.i(TAG, "transformMMKV: m_cutou_height = " + cutouHeight)
                editor.putInt("m_cutou_height", cutouHeight)
                val pushContent = mmkv.decodeString("MM_PUSH_CONTENT")
                LG.i(TAG, "transformMMKV: MM_PUSH_CONTENT = " + pushContent)
                editor.putString("MM_PUSH_CONTENT", pushContent)
                val shareInstallJson = mmkv.decodeString("KEY_SHARE_INSTALL_JSON")
                LG.i(TAG, "transformMMKV: KEY_SHARE_INSTALL_JSON = " + shareInstallJson)
                editor.putString("KEY_SHARE_INSTALL_JSON", shareInstallJson)
                val isFirstByColdStart = mmkv.decodeBool("KEY_IS_FIRST_BY_COLD_START")
                LG.i(TAG, "transformMMKV: KEY_IS_FIRST_BY_COLD_START = " + isFirstByColdStart)
                editor.putBoolean("KEY_IS_FIRST_BY_COLD_START", isFirstByColdStart)
                val baseStationInfoList = mmkv.decodeString("key_base_station_info_list")
                LG.i(TAG, "transformMMKV: key_base_station_info_list = " + baseStationInfoList)
                editor.putString("key_base_station_info_list", baseStationInfoList)
                val aiConfigAccid = mmkv.decodeString("key_ai_config_accid")
                LG.i(TAG, "transformMMKV: key_ai_config_accid = " + aiConfigAccid)
                editor.putString("key_ai_config_accid", aiConfigAccid)
                val aiConfigArea = mmkv.decodeString("key_ai_config_area")
                LG.i(TAG, "transformMMKV: key_ai_config_area = " + aiConfigArea)
                editor.putString("key_ai_config_area", aiConfigArea)
                val aiConfigServer = mmkv.decodeString("key_ai_config_server")
                LG.i(TAG, "transformMMKV: key_ai_config_server = " + aiConfigServer)
                editor.putString("key_ai_config_server", aiConfigServer)
                val accountInfo = mmkv.decodeString("account_info")
                LG.i(TAG, "transformMMKV: account_info = " + accountInfo)
                editor.putString("account_info", accountInfo)
                val userInfo = mmkv.decodeString(KEY_USER_INFO)
                LG.i(TAG, "transformMMKV: $KEY_USER_INFO = $userInfo")
                editor.putString(KEY_USER_INFO, userInfo)
                val appCleanQid = mmkv.decodeString("app_clean_qid")
                LG.i(TAG, "transformMMKV: app_clean_qid = " + appCleanQid)
                editor.putString("app_clean_qid", appCleanQid)
                val appQid = mmkv.decodeString("app_qid")
                LG.i(TAG, "transformMMKV: app_qid = " + appQid)
                editor.putString("app_qid", appQid)
                val installDate = mmkv.decodeString("install_date")
                LG.i(TAG, "transformMMKV: install_date = " + installDate)
                editor.putString("install_date", installDate)
                val lastDownloadFinishFileName = mmkv.decodeString("key_last_download_finish_file_name")
                LG.i(TAG, "transformMMKV: key_last_download_finish_file_name = " + lastDownloadFinishFileName)
                editor.putString("key_last_download_finish_file_name", lastDownloadFinishFileName)
                val lastDownloadFinishFilePath = mmkv.decodeString("key_last_download_finish_file_path")
                LG.i(TAG, "transformMMKV: key_last_download_finish_file_path = " + lastDownloadFinishFilePath)
                editor.putString("key_last_download_finish_file_path", lastDownloadFinishFilePath)
                // The flag goes into the same editor as the values, so commit writes them together
                // and synchronously; a throw before this point leaves the flag unset.
                editor.putBoolean(KEY_MMKV_TRANSFORM_FINISH, true)
                editor.commit()
                isTransformFinish.compareAndSet(false, true)
            }
        } catch (e: Throwable) {
            // Throwable is caught, so any failure, errors included, is only logged and the
            // migration can rerun on a later call.
            LG.e(e.message)
        }
    }

    @JvmStatic
    fun encode(key: String, value: Int): Boolean {
        try {
            LG.i(TAG, "encodeInt: $key ---> $value")
            // The system store is written before MMKV; if MMKV is unavailable the safe call skips
            // it and true is still returned.
            CommonUtil.addSysIntMap(key, value)
            MMKV.defaultMMKV()?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun decodeInt(key: String, def: Int = 0): Int {
        try {
            var v = CommonUtil.getSysIntMap(key, def)
            LG.i(TAG, "decodeInt by sp: $key ---> $v")
            // A value equal to def cannot be told apart from a missing key, so MMKV is asked. With
            // def 0, a stored 5 returns 5 here, while a missing key returns MMKV's value, say 3
            // from before migration.
            if (v != def) {
                return v
            }
            // If MMKV is unavailable the let block is skipped and def is returned.
            MMKV.defaultMMKV()?.let { defaultMMKV ->
                v = defaultMMKV.decodeInt(key, def)
                LG.i(TAG, "decodeInt by mmkv: $key ---> $v")
                return v
            }
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return def
    }

    @JvmStatic
    fun encode(key: String, value: Long): Boolean {
        try {
            LG.i(TAG, "encodeLong: $key ---> $value")
            // Same order as the Int overload: system store, then MMKV.
            CommonUtil.addSysLongMap(key, value)
            MMKV.defaultMMKV()?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun decodeLong(key: String, def: Long = 0L): Long {
        try {
            var v = CommonUtil.getSysLongMap(key, def)
            LG.i(TAG, "decodeLong by sp: $key ---> $v")
            // Same rule as decodeInt: only a result different from def is trusted without asking
            // MMKV.
            if (v != def) {
                return v
            }
            MMKV.defaultMMKV()?.let { defaultMMKV ->
                v = defaultMMKV.decodeLong(key, def)
                LG.i(TAG, "decodeLong by mmkv: $key ---> $v")
                return v
            }
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return def
    }

    @JvmStatic
    fun encode(key: String, value: Boolean): Boolean {
        try {
            LG.i(TAG, "encodeBool: $key ---> $value")
            // Written to both stores, so either can answer a later decodeBool.
            CommonUtil.addSysBoolMap(key, value)
            MMKV.defaultMMKV()?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun decodeBool(key: String, def: Boolean = false): Boolean {
        try {
            var v = CommonUtil.getSysBoolMap(key, def)
            LG.i(TAG, "decodeBool by sp: $key ---> $v")
            // With def false a stored true returns at once, but a stored false matches def, so
            // MMKV is consulted and a true kept there wins over it.
            if (v != def) {
                return v
            }
            MMKV.defaultMMKV()?.let { defaultMMKV ->
                v = defaultMMKV.decodeBool(key, def)
                LG.i(TAG, "decodeBool by mmkv: $key ---> $v")
                return v
            }
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return def
    }

    @JvmStatic
    fun encode(key: String, value: String?): Boolean {
        try {
            LG.i(TAG, "encodeString: $key ---> $value")
            // A null value is passed on unchanged to both stores.
            CommonUtil.addSysMap(key, value)
            MMKV.defaultMMKV()?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun decodeString(key: String, def: String? = null): String? {
        try {
            var v = CommonUtil.getSysMap(key, def)
            LG.i(TAG, "decodeString by sp: $key ---> $v")
            // Strings are compared by content here, so a stored value equal to def also falls
            // through to MMKV.
            if (v != def) {
                return v
            }
            MMKV.defaultMMKV()?.let { defaultMMKV ->
                v = defaultMMKV.decodeString(key, def)
                // A null from MMKV is not returned here; the call ends at the final return of def.
                if (v != null) {
                    LG.i(TAG, "decodeString by mmkv: $key ---> $v")
                    return v
                }
            }
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return def
    }

    @JvmStatic
    fun remove(key: String){
        try {
            // Removes the key from both stores so no decode can fall back to a stale copy; an
            // exception from MMKV skips the system-store removal.
            MMKV.defaultMMKV()?.remove(key)
            CommonUtil.removeSysMap(key)
        } catch (e: Exception) {
            LG.e(e.message)
        }
    }
}
