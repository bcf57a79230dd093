/*
 * Reports each uncaught exception through CrashDefenseSDK. When the exception came from the main
 * thread, it keeps that thread alive by re-entering its message loop.
 */
package com.youdao.hlyd.common.crash

import android.os.Looper

class CrashUncaughtExceptionHandler @JvmOverloads constructor(var defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null) :
        Thread.UncaughtExceptionHandler {
    companion object {
        /**
         * Shared by all handler instances, so only the first main-thread crash starts the loop.
         */
        private var hasCrashDefense = false
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        CrashDefenseSDK.getInstance()
                .log("捕获到异常uncaughtException: " + e?.message + "   " + Thread.currentThread().name + "  t: " + t + "  getMainLooper.Thread: " + Looper.getMainLooper().thread)
        CrashDefenseSDK.getInstance().notifyException(e)
        if (Looper.getMainLooper().thread == t) {
            startCrashDefense()
        }
    }

    private fun startCrashDefense() {
        if (hasCrashDefense) {
            return
        }
        hasCrashDefense = true
        CrashDefenseSDK.getInstance().log("崩溃了重新启动主进程消息循环")
        // This loop never returns. Each throwable that escapes Looper.loop is reported, and the
        // loop is entered again.
        while (true) {
            try {
                Looper.loop()
            } catch (e: Throwable) {
                CrashDefenseSDK.getInstance().notifyException(e)
            }
        }
    }
}
