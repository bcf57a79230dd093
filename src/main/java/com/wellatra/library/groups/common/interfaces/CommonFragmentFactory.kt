/*
 * Finds or adds one headless CommonFragment in the caller's FragmentManager, so that a
 * startActivityForResult result can be received through it. The manager is the FragmentActivity's
 * own manager, or else the given Fragment's child manager. The helper is looked up by a fixed tag,
 * so repeated calls reuse the same instance.
 */
package com.wellatra.library.groups.common.interfaces

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.wellatra.library.groups.common.ApplicationWrapper
import com.wellatra.library.groups.common.fragment.CommonFragment

object CommonFragmentFactory {
    private val COMMON_FRAGMENT_TAG: String =
        ApplicationWrapper.aInstance.application.packageName + "_CommonFragment"

    /**
     * 向Activity/Fragment中添加一个配合startActivityForResult使用的辅助Fragment
     *
     * @param activity Activity
     * @param fragment Fragment
     */
    fun create(activity: Activity?, fragment: Fragment?): CommonFragment? {
        val commonFragment: CommonFragment?
        var fm: FragmentManager? = null
        // A FragmentActivity takes precedence over the fragment. A plain Activity with a null
        // fragment gives no manager, so the result is null.
        if (activity is FragmentActivity) {
            fm = activity.supportFragmentManager
        } else if (fragment != null) {
            fm = fragment.childFragmentManager
        }
        if (fm != null) {
            var tempFragment: Fragment? = fm.findFragmentByTag(COMMON_FRAGMENT_TAG)
            if (tempFragment == null) {
                tempFragment = CommonFragment()
                // Committing now makes the fragment findable by its tag on the very next call, and
                // the commit is not rejected after state is saved.
                fm.beginTransaction().add(tempFragment, COMMON_FRAGMENT_TAG).commitNowAllowingStateLoss()
            }
            commonFragment = tempFragment as CommonFragment?
        } else {
            commonFragment = null
        }
        return commonFragment
    }
}
