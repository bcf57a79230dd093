/*
 * Keeps the app running after crashes by installing a default uncaught-exception handler and a
 * callback on the main thread's ActivityThread handler. Both report through notifyException, which
 * informs crashDefenseListener and raises a per-version crash count saved in CrashDefenseSP. Once
 * that count reaches MAX_EXCEPTION_COUNT, a later init installs nothing. Call getInstance, set the
 * listeners and the limit, then call init from the main process.
 */
package com.youdao.hlyd.common.crash

import android.app.Application
import android.os.Handler
import android.os.Message
import com.wellatra.library.groups.common.ApplicationWrapper
import com.wellatra.library.groups.common.util.AppUtils
import com.wellatra.library.groups.common.util.L

class CrashDefenseSDK private constructor() {
    /**
     * The enum constant holds the single instance, so it is built once, when getInstance first
     * touches Singleton.
     */
    private enum class Singleton {
        INSTANCE;

        val crashDefenseSDK = CrashDefenseSDK()
    }

    companion object {
        @JvmStatic
        fun getInstance(): CrashDefenseSDK {
            return Singleton.INSTANCE.crashDefenseSDK
        }
    }

    private var application: Application? = null
    var MAX_EXCEPTION_COUNT = Int.MAX_VALUE
    var crashDefenseListener: ICrashDefenseListener? = null
    var logListener: ILogListener? = null
    private val sp by lazy {
        CrashDefenseSP()
    }
    /**
     * Read once at construction and keyed by the current version name. The stored value only
     * grows, so a new version name starts again from 0.
     */
    private var exceptionCount = getExceptionCount()

    fun init(application: Application) {
        if (!AppUtils.isMainInProcess()) {
            return
        }
        this.application = application
        // Example: with MAX_EXCEPTION_COUNT set to 3 and a stored count of 3, neither the handler
        // nor the hook is installed for this launch.
        if (exceptionCount >= MAX_EXCEPTION_COUNT) {
            log("超过最大崩溃次数>>>MAX_EXCEPTION_COUNT: $MAX_EXCEPTION_COUNT")
            return
        }
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashUncaughtExceptionHandler(defaultUncaughtExceptionHandler))
        hookActivityThread() //拦截页面生命周期崩溃
    }

    private fun hookActivityThread() {
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread =
                    activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null)
            val mH = activityThreadClass.getDeclaredField("mH")
            mH.isAccessible = true
            val mHandler = mH[activityThread] as Handler
            val mCallback = Handler::class.java.getDeclaredField("mCallback")
            mCallback.isAccessible = true
            val mCallbackInstance = mCallback[mHandler]
            // An existing callback is left in place and no hook is added.
            if (mCallbackInstance is Handler.Callback) {
                return
            }
            // The callback runs handleMessage itself and returns true, so Handler does not call
            // handleMessage a second time. A throwable from that call is caught, and the top
            // activity is finished if its local class name appears in the message.
            mCallback[mHandler] = Handler.Callback { message: Message ->
                try {
                    mHandler.handleMessage(message)
                } catch (throwable: Throwable) {
                    log("页面生命周期异常了>>>>" + throwable.message)
                    notifyException(throwable)
                    val curActivity = ApplicationWrapper.aInstance.commonActivityLifecycle.topActivity
                    if (curActivity != null && throwable.localizedMessage != null
                        && throwable.localizedMessage.contains(curActivity.localClassName)
                    ) {
                        curActivity.finish()
                    }
                }
                true
            }
        } catch (e: Throwable) {
            log("hookActivityThread失败: " + e.message)
        }
    }

    internal fun notifyException(throwable: Throwable?) {
        crashDefenseListener?.uncaughtException(throwable)
        cumulativeCount()
    }

    internal fun cumulativeCount() {
        exceptionCount++
        sp.store("exception_count_" + AppUtils.getVersionName(), exceptionCount)
    }

    private fun getExceptionCount(): Int {
        return sp.getInt("exception_count_" + AppUtils.getVersionName(), 0) //每次版本的崩溃次数累计
    }

    internal fun log(msg: String) {
        val log = ">>>>$msg"
        L.v("CrashDefenseSDK", log)
        logListener?.log("CrashDefenseSDK", log)
    }
}
