/*
 * Callbacks telling whether a requested special permission ended up granted or denied.
 */
package com.beldavia.core.permission

interface ICheckRequestSpecialPermissionsListener {
    fun onPermissionGranted(specialPermission: SpecialPermission)

    fun onPermissionDenied(specialPermission: SpecialPermission)
}
