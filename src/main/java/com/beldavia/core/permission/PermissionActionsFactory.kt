/*
 * Finds or attaches a view-less fragment on a FragmentActivity and returns it as
 * IPermissionActions; the fixed tag lets repeat calls reuse one fragment per activity.
 */
package com.beldavia.core.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.beldavia.core.permission.fragment.PermissionSupportFragment

object PermissionActionsFactory {
    private const val PERMISSION_FRAGMENT_TAG = "com.beldavia.core.permission.PermissionSupportFragment"

    /**
     * 取得 Activity 中的 PermissionSupportFragment（没有时添加一个）；非 FragmentActivity 返回 null
     */
    @JvmStatic
    fun create(activity: Activity): IPermissionActions? {
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return null
        var fragment = fm.findFragmentByTag(PERMISSION_FRAGMENT_TAG)
        if (fragment == null) {
            fragment = PermissionSupportFragment()
            // Committing now attaches it before it is returned; allowing state loss avoids
            // throwing once the activity has saved state.
            fm.beginTransaction().add(fragment, PERMISSION_FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
        return fragment as IPermissionActions
    }
}
