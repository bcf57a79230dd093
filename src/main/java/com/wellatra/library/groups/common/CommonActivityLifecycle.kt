/*
 * Tracks activities to tell whether the app is alive, in the foreground or in the background.
 * Lifecycle callbacks keep an ordered set of created activities and two counters: alive (created
 * minus destroyed) and active (started minus stopped). Start and stop callbacks call
 * sendAppStatusEvent, which posts FOREGROUND or BACKGROUND events on RxBus. An optional
 * interceptor can report its own counts, which are combined with the local ones.
 */
package com.wellatra.library.groups.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.wellatra.library.groups.common.rxbus.RxBus
import com.wellatra.library.groups.common.rxbus.appstatus.AppStatus
import com.wellatra.library.groups.common.rxbus.appstatus.AppStatusEvent

class CommonActivityLifecycle:Application.ActivityLifecycleCallbacks {

    /**
     * Each default returns null, meaning the interceptor has no value and only the local counters
     * or stack are used.
     */
    interface ICommonActivityLifecycleInterceptor{
        fun activeActivityCount():Int? = null
        fun aliveActivityCount():Int? = null
        fun getTopContext():Context? = null
    }

    var commonActivityLifecycleInterceptor: ICommonActivityLifecycleInterceptor? = null

    /**
     * Insertion order is creation order, so reversed() lists the newest activity first. Adding an
     * activity a second time has no effect.
     */
    val activityStackList = linkedSetOf<Activity>()

    val topActivity:Activity?
        get() {
            return try {
                // The condition always skips finishing activities, and on API 17 and above also
                // skips destroyed ones. Any throwable gives null.
                activityStackList.reversed().firstOrNull { act ->
                    !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (act.isFinishing || act.isDestroyed) || act.isFinishing)
                }
            }catch (e:Throwable){null}
        }

    /**
     * The interceptor's context wins when it is non-null. Unlike topActivity, the fallback search
     * is not wrapped in a try.
     */
    val topContext: Context?
        get() = commonActivityLifecycleInterceptor?.getTopContext()
            ?: activityStackList.reversed().firstOrNull { act ->
                !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (act.isFinishing || act.isDestroyed) || act.isFinishing)
            }

    /**
     * The class of the last activity stopped other than for a configuration change. It is cleared
     * when FOREGROUND is posted or when no activity is alive.
     */
    private var lastActiveStoppedActivityClsName:String? = null
    var mAliveActivityCount = 0
        private set
    var mActiveActivityCount = 0
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStackList.add(activity)
        ++mAliveActivityCount
    }

    override fun onActivityStarted(activity: Activity) {
        ++mActiveActivityCount
        sendAppStatusEvent()
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // A stop for a configuration change (a turn) is no move to the background: the new
        // instance starts at once.
        if (!activity.isChangingConfigurations) lastActiveStoppedActivityClsName = activity::class.qualifiedName
        // This decrement also happens on a configuration change, because the recreated instance
        // increments the count again in onActivityStarted.
        --mActiveActivityCount
        if (!activity.isChangingConfigurations) sendAppStatusEvent()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {
        activityStackList.remove(activity)
        --mAliveActivityCount
        // Clearing the name here means a later launch, with no activity alive, posts no
        // FOREGROUND.
        if(mAliveActivityCount <= 0){
            lastActiveStoppedActivityClsName = null
        }
    }

   /**
    * For example, with MainActivity stopped last and the count back at 1, a restart of
    * MainActivity posts FOREGROUND. A cold start posts nothing. BACKGROUND is posted on each stop
    * that leaves no started activity, except one for a configuration change.
    */
   private fun sendAppStatusEvent() {
        if(isAppForeground()){
            // Suppose A was stopped last (name A, count 0). Starting A again gives count 1 and top
            // A, so FOREGROUND is posted. Starting a different class B at count 1 posts nothing.
            if (mActiveActivityCount == 1){
                val top = topActivity
                if(top!=null && lastActiveStoppedActivityClsName == top::class.qualifiedName){
                    lastActiveStoppedActivityClsName = null
                    RxBus.getInstance().post(AppStatusEvent(AppStatus.FOREGROUND))
                }
            }
        }else if(isAppBackground()){
            // BACKGROUND needs both the local count and any interceptor count to be 0 or less. If
            // the interceptor still reports an active activity, isAppForeground holds and nothing
            // is posted.
            if(mActiveActivityCount <= 0){
                RxBus.getInstance().post(AppStatusEvent(AppStatus.BACKGROUND) )
            }
        }
    }


    fun isAppAlive(): Boolean {
        val aliveActivityCount = this.commonActivityLifecycleInterceptor?.aliveActivityCount()
        return if (aliveActivityCount != null) {
            // Either source reporting a live activity is enough.
            aliveActivityCount > 0 || mAliveActivityCount > 0
        } else mAliveActivityCount > 0
    }

    fun isAppForeground(): Boolean {
        val activeActivityCount = this.commonActivityLifecycleInterceptor?.activeActivityCount()
        return if (activeActivityCount != null) {
            activeActivityCount > 0 || mActiveActivityCount > 0
        } else mActiveActivityCount > 0
    }

    fun isAppBackground(): Boolean {
        val activeActivityCount = this.commonActivityLifecycleInterceptor?.activeActivityCount()
        return if (activeActivityCount != null) {
            // For the same counts, this is the exact negation of isAppForeground.
            activeActivityCount <= 0 && mActiveActivityCount <= 0
        } else mActiveActivityCount <= 0
    }
}
