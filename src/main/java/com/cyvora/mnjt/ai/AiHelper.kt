/*
 * Lets a user check an account id against a chosen area server and loads the list of area servers
 * into a spinner. checkAccid builds a form body whose "param" field is the common parameter map
 * plus accid, userid and areaid as one JSON string, then posts it with a signed request. A
 * response code of "0" stores all four values under the KEY_AI_CONFIG_* keys before the caller's
 * callback runs. fetchAreaServer fills a spinner from a JSON map of area to server. Every error
 * path ends in a toast, not an exception.
 */
package com.cyvora.mnjt.ai

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvora.mnjt.ai.adapter.AreaServerListAdapter
import com.cyvora.mnjt.ai.bean.AreaServer
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.RequestCallback
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.toast.ToastUtils
import com.cyvora.mnjt.web.net.http.MopHttp
import com.xm.xmcommon.XMParam
import org.json.JSONObject

object AiHelper {
    /**
     * MMKV keys written only after a successful account check, in the order accid, user id, area,
     * server.
     */
    internal const val KEY_AI_CONFIG_ACCID = "key_ai_config_accid"
    internal const val KEY_AI_CONFIG_USER_ID = "key_ai_config_user_id"
    internal const val KEY_AI_CONFIG_AREA = "key_ai_config_area"
    internal const val KEY_AI_CONFIG_SERVER = "key_ai_config_server"

    const val AI_TOKEN = "client"

    /**
     * 是否使用AI登录
     */
    @kotlin.jvm.JvmOverloads
    @kotlin.jvm.JvmStatic
    fun useAiLogin(): Boolean{
        // Returns a constant, so the values stored by checkAccid have no effect on this result.
        return false
    }

    private fun configAi(): Boolean{
        return false
    }

    /**
     * 校验accid的合法性
     */
    internal fun checkAccid(accid: String, userId: String, selectedAreaServer: AreaServer, checkAccidListener: AiLoginCallback) {
        LG.e("checkAccid: accid = $accid, area server = $selectedAreaServer")
        val url = "${selectedAreaServer.server}/gameServer100/login/ailogincheck"

        // LinkedHashMap keeps the form fields in the order they are put.
        val paramMap: MutableMap<String, String> = LinkedHashMap()
        // The three ids are put into the map returned by getParamMap, and the whole map is then
        // serialised to one JSON string.
        val param = Gson().toJson(CommonParams.getParamMap().apply { put("accid", accid); put("userid", userId); put("areaid", selectedAreaServer.area) })
        paramMap["param"] = param
        paramMap["apptypeid"] = "100160"
        // Device identifiers go into the body only when the stored policy flag is true; it counts
        // as false when it was never stored.
        if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            paramMap["imei"] = XMParam.getIme()
            paramMap["deviceid"] = XMParam.getDeviceId()
            paramMap["oaid"] = XMParam.getOAID()
        }
        MopHttp.postWithBpSign(url, paramMap, object : RequestCallback {
            override fun onSuccess(result: String?) {
                LG.e("checkAccid: result = $result")
                try{
                    // A body that is not a JSON object throws here and is shown as a toast with
                    // the exception message.
                    val jsonObject = JSONObject(result)
                    // optString gives an empty string for a missing code, so only an explicit "0"
                    // counts as success.
                    if(jsonObject.optString("code") == "0"){
                        AppCompatMMKV.encode(KEY_AI_CONFIG_ACCID, accid)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_USER_ID, userId)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_AREA, selectedAreaServer.area)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_SERVER, selectedAreaServer.server)
                        useAiLogin()
                        checkAccidListener.onAiLoginSuccess()
                    }else{
                        // With no errorMsg field the toast text is an empty string.
                        ToastUtils.showToast(jsonObject.optString("errorMsg"))
                    }
                }catch (e: Exception){
                    ToastUtils.showToast(e.message)
                }
            }

            override fun onFailure(errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    internal fun fetchAreaServer(context: Context, spinner: Spinner) {
        val url = "https://system.mop.com/general/area.json"
        MopHttp.get(url, CommonParams.getParamMap(), object : RequestCallback {
            override fun onSuccess(result: String?) {
                LG.e("onSuccess area server list: $result")

                val areaServerType = object : TypeToken<MutableMap<String, String>>() {}.type
                // The body is expected to be a flat JSON object of area to server. Each entry
                // becomes one spinner item, in the order Gson reads the keys. Any other body
                // leaves the spinner as it was.
                val areaServerMap  = runCatching { Gson().fromJson<MutableMap<String, String>?>(result, areaServerType) }.getOrNull() ?: return
                val areaServerList = mutableListOf<AreaServer>()
                for (entry in areaServerMap){
                    // A JSON null value becomes the text "null" through the string template rather
                    // than a null server.
                    areaServerList.add(AreaServer(entry.key, "${entry.value}"))
                }
                // A new adapter replaces the old one on each successful fetch, so repeated fetches
                // reset the list.
                spinner.adapter = AreaServerListAdapter(context, areaServerList)
            }

            override fun onFailure(errorMsg: String?) {
                LG.e("onFailure area server list: $errorMsg")
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    /**
     * Called only after a successful account check, once the values have been stored.
     */
    interface  AiLoginCallback{
        fun onAiLoginSuccess()
    }
}
