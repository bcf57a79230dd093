/*
 * Entry points for permission work: runtime and special permission requests, plus two settings
 * navigations; every method takes a listener that may be null.
 */
package com.beldavia.core.permission

interface IPermissionActions {
    fun requestPermissions(permissions: Array<String>, checkPermissionsListener: ICheckRequestPermissionsListener?)

    fun requestSpecialPermission(
        specialPermission: SpecialPermission,
        checkSpecialPermissionsListener: ICheckRequestSpecialPermissionsListener?
    )

    fun goToAppDetail(systemAppDetailListener: ISystemAppDetailListener?)

    fun goToDrawOverPermission(systemAppDetailListener: ISystemAppDetailListener?)
}
