/*
 * Collects permissions through the chained with-methods, then each request() looks up the current
 * top activity, turns it into IPermissionActions and forwards the stored values with the listener.
 */
package com.beldavia.core.permission

import com.wellatra.library.groups.common.CommonActivityLifecycle

/**
 * 通过栈顶 Activity 的 IPermissionActions 发起权限请求；没有栈顶 Activity 时不请求
 */
class PermissionRequest(private val commonActivityLifecycle: CommonActivityLifecycle) {
    /**
     * Stays empty unless withPermission was called.
     */
    private var permissions: Array<String> = emptyArray()
    private var specialPermission: SpecialPermission? = null

    fun withPermission(permissions: Array<String>): PermissionRequest {
        this.permissions = permissions
        return this
    }

    fun withSpecialPermission(specialPermission: SpecialPermission): PermissionRequest {
        this.specialPermission = specialPermission
        return this
    }

    fun request(checkRequestPermissionsListener: ICheckRequestPermissionsListener?) {
        actions()?.requestPermissions(permissions, checkRequestPermissionsListener)
    }

    fun request(checkRequestSpecialPermissionsListener: ICheckRequestSpecialPermissionsListener?) {
        // Without withSpecialPermission this returns quietly and the listener is never called.
        val specialPermission = specialPermission ?: return
        actions()?.requestSpecialPermission(specialPermission, checkRequestSpecialPermissionsListener)
    }

    /**
     * Also null when the top activity is not a FragmentActivity, so the request is dropped and the
     * listener hears nothing.
     */
    private fun actions(): IPermissionActions? {
        return commonActivityLifecycle.topActivity?.let { PermissionActionsFactory.create(it) }
    }
}
