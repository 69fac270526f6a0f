/*
 * Tracks the foreground Activity and a started-minus-stopped counter through Application lifecycle
 * callbacks, so it reports nothing until the single instance is registered with the Application.
 * Created and resumed events store a weak reference that currentActivity reads, while started and
 * stopped events drive isBackground.
 */
package com.cyvora.mnjt.biztool.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

import kotlin.LazyThreadSafetyMode

class ActivityHelper private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped; e.g. A started, B started, A stopped gives 1, so isBackground is
     * false.
     */
    private var count = 0
    private var activityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() {
            val activity = get()
            // A cleared reference or a finishing Activity both yield null.
            return if (activity != null && !activity.isFinishing) {
                activity
            } else null
        }

    private fun get(): Activity? {
        return if (activityRef == null) null else activityRef!!.get()
    }

    private fun setCurrentActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setCurrentActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        count++
    }

    override fun onActivityResumed(activity: Activity) {
        setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        count--
    }

    val isBackground: Boolean
        get() = count <= 0

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityHelper()
        }
    }

}
