/*
 * Process and package lookups against ApplicationWrapper's application.
 */
package com.wellatra.library.groups.common.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.wellatra.library.groups.common.ApplicationWrapper

object AppUtils {
    /**
     * 当前进程是否为主进程（进程名与包名相同）
     */
    @JvmStatic
    fun isMainInProcess(): Boolean {
        val application = ApplicationWrapper.aInstance.application
        // From API 28 the platform gives the process name directly; older releases search the
        // running processes for this pid.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null list or no matching pid leaves the name null, so the check returns false.
            am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        return application.packageName == processName
    }

    @JvmStatic
    fun getVersionName(): String? {
        val application = ApplicationWrapper.aInstance.application
        // Any lookup failure gives null instead of throwing.
        return try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
