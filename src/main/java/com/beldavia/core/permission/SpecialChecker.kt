/*
 * Reads live platform state through ApplicationWrapper's application on each check(), so the
 * answer follows the current setting and nothing is cached.
 */
package com.beldavia.core.permission

import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.wellatra.library.groups.common.ApplicationWrapper

/**
 * 检查特殊权限当前是否已拥有
 */
class SpecialChecker(private val specialPermission: SpecialPermission) {

    fun check(): Boolean {
        val application = ApplicationWrapper.aInstance.application
        return when (specialPermission) {
            // Before API 23 there is no per-app overlay switch, so older releases count as held.
            SpecialPermission.SYSTEM_ALERT ->
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(application)
            // The per-app install-sources switch likewise starts at API 26.
            SpecialPermission.UNKNOWN_APP_SOURCES ->
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O || application.packageManager.canRequestPackageInstalls()
            SpecialPermission.NOTIFICATION ->
                NotificationManagerCompat.from(application).areNotificationsEnabled()
        }
    }
}
