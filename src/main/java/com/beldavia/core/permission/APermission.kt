/*
 * Singleton helper for Android runtime and special permissions, reached through getInstance, which
 * hands back one shared APermission built the first time the enum is loaded. Ordinary permissions
 * are checked one by one with PermissionChecker against the application context; only the missing
 * ones are passed to a PermissionRequest bound to the shared activity lifecycle, which reports
 * back to the caller's listener. Special permissions are checked through SpecialChecker. The
 * remaining methods build and launch settings intents (app details, overlay, unknown sources),
 * either from the application context in a new task or from the top activity for a result.
 */
package com.beldavia.core.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log
import androidx.collection.SimpleArrayMap
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.PermissionChecker
import com.wellatra.library.groups.common.ApplicationWrapper
import com.wellatra.library.groups.wjson.WJSON
import com.beldavia.core.permission.fragment.PermissionSupportFragment

class APermission private constructor() {

    /**
     * Lowest API level at which each listed permission exists; permissions not listed are treated
     * as present on every level by permissionExists.
     */
    private val MIN_SDK_PERMISSIONS = SimpleArrayMap<String, Int>().apply {
        put("com.android.voicemail.permission.ADD_VOICEMAIL", Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        put("android.permission.BODY_SENSORS", Build.VERSION_CODES.KITKAT_WATCH)
        put("android.permission.READ_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN)
        put("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.JELLY_BEAN)
        put("android.permission.USE_SIP", Build.VERSION_CODES.GINGERBREAD)
        put("android.permission.WRITE_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN)
        put("android.permission.SYSTEM_ALERT_WINDOW", Build.VERSION_CODES.M)
        put("android.permission.WRITE_SETTINGS", Build.VERSION_CODES.M)
    }


    companion object {
        @JvmStatic
        fun getInstance(): APermission =
            Singleton.INSTANCE.instance

    }

    /**
     * The enum constant is created once, when the JVM initialises this enum class, so the first
     * getInstance call builds the APermission and later calls return that same object.
     */
    private enum class Singleton {

        INSTANCE;

        val aPermission: APermission

        val instance: APermission
            get() = aPermission

        init {
            aPermission = APermission()
        }
    }



    //特殊权限

    /**
     * 检查并申请特殊权限
     */
    fun checkAndRequestSpecialPermission(
        specialPermission: SpecialPermission,
        checkRequestSpecialPermissionsListener: ICheckRequestSpecialPermissionsListener?
    ) {
        // Whatever the check returns, the request is built against the shared activity lifecycle
        // and the listener gets the outcome.
        if (hasSelfSpecialPermissions(specialPermission)) {
            PermissionRequest(ApplicationWrapper.aInstance.commonActivityLifecycle).
                withSpecialPermission(specialPermission).request(checkRequestSpecialPermissionsListener)
        } else {
            PermissionRequest(ApplicationWrapper.aInstance.commonActivityLifecycle).
                withSpecialPermission(specialPermission).request(checkRequestSpecialPermissionsListener)
        }
    }

    /**
     * 判断是否有特殊权限
     * @param specialPermission 权限
     * @return true:已经拥有特殊权限 false:没有该特殊权限
     */
    fun hasSelfSpecialPermissions(specialPermission: SpecialPermission):Boolean {
        return SpecialChecker(specialPermission).check()
    }



    //普通权限

    /**
     * 检查并申请普通权限
     */
    fun checkAndRequestPermissions(
        permissions: Array<String>,
        checkRequestPermissionsListener: ICheckRequestPermissionsListener?
    ) {
        //遍历，找出是否有已授权的权限
        val grantedPermissions =  permissions.filter { data ->
            hasSelfPermission(data)
        }
        //遍历，找出是否有未授权的权限
        val deniedPermissions =  permissions.filter { data ->
            !hasSelfPermission(data)
        }
        Log.e("MainActivity222--", "已授权grantedPermissions："+WJSON.toJSONString(grantedPermissions))
        Log.e("MainActivity222--", "已授权grantedPermissions数量："+grantedPermissions.size)
        Log.e("MainActivity222--", "被拒绝deniedPermissions："+WJSON.toJSONString(deniedPermissions))
        Log.e("MainActivity222--", "被拒绝deniedPermissions数量："+deniedPermissions.size)
        // Granted and denied lists split the input, so an empty denied list means every permission
        // is held; an empty input array also lands here and the listener receives an empty array.
        if(deniedPermissions.isEmpty()) {//已经全部授权完成
            if(checkRequestPermissionsListener != null){
                checkRequestPermissionsListener.onPermissionGranted(grantedPermissions.toTypedArray())
            }
        }else{
            //请求未授权的权限
            Log.e("requestLocation--", "Permissions---request开始")
            // Only the missing permissions are requested, e.g. asking for CAMERA and RECORD_AUDIO
            // with CAMERA already granted requests just RECORD_AUDIO.
            PermissionRequest(ApplicationWrapper.aInstance.commonActivityLifecycle)
                .withPermission(deniedPermissions.toTypedArray())
                .request(checkRequestPermissionsListener)
        }

    }


    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value [PackageManager.PERMISSION_GRANTED].
     *
     * @see Activity.onRequestPermissionsResult
     */
    fun verifyPermissions(grantResults: IntArray): Boolean {
        // At least one result must be checked.
        if (grantResults.size == 0) {
            // An empty result array counts as not granted, as happens when a permission dialog is
            // cancelled.
            return false
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (result in grantResults) {
            // A single non-granted entry fails the whole array, e.g. [0, -1] returns false.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun permissionExists(permission: String): Boolean {
        val minVersion = MIN_SDK_PERMISSIONS.get(permission)
        // WRITE_SETTINGS maps to 23, so on API 22 this returns false and the permission is not
        // checked at all.
        return minVersion == null || Build.VERSION.SDK_INT >= minVersion
    }

    /**
     * Returns true if the context has access to all the given permissions.
     */
    fun hasSelfPermissions(vararg permissions: String): Boolean {
        // Permissions that do not exist on this API level are skipped, so they never make the
        // result false.
        for (perm in permissions) {
            if (permissionExists(perm) && !hasSelfPermission(
                    perm
                )) {
                return false
            }
        }
        return true
    }

    /**
     * Same test as hasSelfPermissions, but returns the missing permissions in input order; an
     * empty list means all are held.
     */
    fun hasSelfPermissionsV2(vararg permissions: String): List<String> {
        val deniedPermissions = mutableListOf<String>()
        for (perm in permissions) {
            if (permissionExists(perm) && !hasSelfPermission(
                    perm
                )) {
                deniedPermissions.add(perm)
            }
        }
        return deniedPermissions
    }


    /**
     * 使用PermissionChecker检查单个权限
     */
    private fun hasSelfPermission(permission: String): Boolean {
        val application = ApplicationWrapper.aInstance.application
        var result = false
        try {
            // Any exception from the check leaves result false, so an error reads as not granted.
            result = PermissionChecker.checkSelfPermission(application, permission) == PermissionChecker.PERMISSION_GRANTED
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 小米系列权限检查
     * 先判断 AppOpsManagerCompat.noteOp 是否允许，再检查权限
     */
    private fun hasSelfPermissionForXiaomi(permission: String): Boolean {
        val application = ApplicationWrapper.aInstance.application
        val op = AppOpsManagerCompat.permissionToOp(permission) ?:
            return true
        val result =
        AppOpsManagerCompat.noteOp(application,
            op,
            Process.myUid(),
            application.packageName
        )
        return if (result != AppOpsManagerCompat.MODE_ALLOWED) {
            false
        } else PermissionChecker.checkSelfPermission(
            application,
            permission
        ) == PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * 跳转到应用信息页
     */
    fun goToAppDetail(){
        try {
            // Launched from the application context, so it relies on the NEW_TASK flag set by
            // getAppManageIntent.
            ApplicationWrapper.aInstance.application.startActivity(getAppManageIntent())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    fun goToAppDetail2(systemAppDetailListener: ISystemAppDetailListener?){
        try {
            val topActivity = ApplicationWrapper.aInstance.commonActivityLifecycle.topActivity
            if (topActivity != null) {
                // If the factory yields an actions object for the top activity it handles the
                // navigation and the listener; otherwise the activity itself starts the settings
                // screen for a result.
                val actions = PermissionActionsFactory.create(topActivity)
                if(actions == null ) {
                    // NEW_TASK is removed because an activity started in a new task does not
                    // deliver its result back to the caller.
                    topActivity.startActivityForResult(
                            getAppManageIntent().apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                        PermissionSupportFragment.REQUEST_CODE_APP_DETAIL_PERMISSION
                    )
                }else{
                    actions.goToAppDetail(systemAppDetailListener)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 获取跳转至系统应用信息页的意图
     */
    internal fun getAppManageIntent(): Intent {
        val appDetail = try {
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ApplicationWrapper.aInstance.application.packageName, null)
            )
        } catch (t: Throwable) {
            // Fallback opens the general list of all applications if the details intent cannot be
            // built.
            Intent("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS")
        }
        // Assigning flags replaces any existing flags with NEW_TASK only.
        appDetail.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return appDetail
    }

    /**
     * 跳转到悬浮窗管理页面
     */
    fun goToDrawOverPermission(){
        try {
            ApplicationWrapper.aInstance.application.startActivity(getDrawOverPermissionIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    fun goToDrawOverPermission2(systemAppDetailListener: ISystemAppDetailListener?){
        try {
            val topActivity = ApplicationWrapper.aInstance.commonActivityLifecycle.topActivity
            if (topActivity != null) {
                val actions = PermissionActionsFactory.create(topActivity)
                if(actions == null ) {
                    topActivity.startActivityForResult(
                        getDrawOverPermissionIntent().apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                        PermissionSupportFragment.REQUEST_CODE_APP_DETAIL_PERMISSION
                    )
                }else{
                    actions.goToDrawOverPermission(systemAppDetailListener)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 获取跳转至应用悬浮窗管理页的意图
     */
    internal fun getDrawOverPermissionIntent(): Intent {
        // The package: URI scopes the settings screen to this app.
        val uri = Uri.parse("package:" + ApplicationWrapper.aInstance.application.packageName)
        // The overlay settings action exists from API 23; on older levels the app details screen
        // is used instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
        } else {
            getAppManageIntent()
        }
    }

    /**
     * 获取跳转至未知应用管理页的意图
     */
    internal fun getInstallPermissionIntent(): Intent? {
        val uri = Uri.parse("package:" + ApplicationWrapper.aInstance.application.packageName)
        // The unknown-sources screen exists from API 26; below that there is no screen to open and
        // null is returned, so callers must handle null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        } else null
    }
}
