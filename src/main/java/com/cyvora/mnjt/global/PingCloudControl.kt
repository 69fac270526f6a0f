/*
 * Fetches the ping cloud-control config from the server, caches the last good result and passes
 * the outcome to every waiting caller. queryConfig answers from the cache unless forced; otherwise
 * it queues the callback and lets only one request run at a time through isRequesting. When that
 * request ends, each queued callback is notified, the list is cleared and the flag is reset, so
 * the next query starts a fresh request. init always forces one.
 */
package com.cyvora.mnjt.global

import com.google.gson.Gson
import com.cyvora.mnjt.bean.BeanTransform
import com.cyvora.mnjt.bean.PingCloudControlConfig
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.RequestCallback
import com.cyvora.mnjt.serverbean.ServerCloudControlConfig
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.web.net.http.MopHttp

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object PingCloudControl {
    interface Callback{
        fun onSuccessful(config: PingCloudControlConfig?)
        fun onFailed(code: Int, config: PingCloudControlConfig?)
    }

    @JvmStatic
    fun init(){
        queryConfig(forceReRequest = true)
    }

    @JvmStatic
    @JvmOverloads
    fun queryConfig(forceReRequest: Boolean = false, callback: Callback? = null){
        // Cache hit: the callback runs at once on the calling thread and is never queued.
        if(!forceReRequest){
            val config = mCloudControlConfig
            if(config != null){
                callback?.onSuccessful(config)
                return
            }
        }
        // Queued before the flag check, so a caller arriving mid-request is still notified when
        // that request finishes.
        callback?.let { mCallbacks.add(it) }
        if(!isRequesting.compareAndSet(false, true)){
            return
        }
        MopHttp.postBpSignWrapperParam(
            "https://api.example/gatewayServer/cloudCtrl/getPingConf",
            CommonParams.getParamMap(),
            object : RequestCallback {
                override fun onSuccess(result: String?) {
                    try {
                        LG.i("ping control: $result")
                        val serverConfig = Gson().fromJson(result, ServerCloudControlConfig::class.java)
                        val config: PingCloudControlConfig? = BeanTransform.toCloudControlConfig(serverConfig)
                        if (config != null) {
                            mCloudControlConfig = config
                            onSuccessful(config)
                            return
                        }
                    } catch (e: Exception) {
                        LG.e(e.message)
                    }
                    // Reached when parsing throws or the transform gives null; the cached config
                    // is kept as it was.
                    onFailure("")
                }

                override fun onFailure(errorMsg: String?) {
                    onFailed(config = null)
                }
            }
        )
    }

    @JvmStatic
    fun getConfig(): PingCloudControlConfig? = mCloudControlConfig

    private fun onSuccessful(config: PingCloudControlConfig?){
        mCallbacks.forEach { it?.onSuccessful(config) }
        onComplete(config = config)
    }

    private fun onComplete(config: PingCloudControlConfig?){
        mCallbacks.clear()
        isRequesting.compareAndSet(true, false)
    }

    /**
     * Failures always report code -1 here, since the only caller passes no code.
     */
    private fun onFailed(
        code: Int? = -1,
        config: PingCloudControlConfig?
    ){
        mCallbacks.forEach { it?.onFailed(code ?: -1, config) }
        onComplete(config = config)
    }

    private var mCloudControlConfig: PingCloudControlConfig? = null
    private val isRequesting = AtomicBoolean(false)
    private val mCallbacks = CopyOnWriteArrayList<Callback?>()
}
