/*
 * Callbacks for the outcome of a runtime permission request, one per kind of result, each given
 * the permissions it concerns.
 */
package com.beldavia.core.permission

interface ICheckRequestPermissionsListener {
    fun onPermissionDenied(refusedPermissions: Array<out String>)

    fun onPermissionGranted(permissions: Array<out String>)

    /**
     * 被拒绝且系统不再弹窗（用户选了不再提醒）的权限
     */
    fun onPermissionShouldRationale(permissions: Array<out String>)
}
