/*
 * Listener type accepted by the two settings navigations of IPermissionActions.
 */
package com.beldavia.core.permission

/**
 * 从系统设置页返回
 */
interface ISystemAppDetailListener {
    fun back()
}
