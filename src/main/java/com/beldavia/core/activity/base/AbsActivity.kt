/*
 * Base activity that, on API 23 and later, asks at creation for whichever permissions a subclass
 * lists in onRequestPermissions and does not yet hold. Below API 23 the request step is skipped.
 */
package com.beldavia.core.activity.base

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class AbsActivity : AppCompatActivity() {
    private val PERMISSIONS_REQUEST_CODE = 39423

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission()//请求权限
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        // No request is made when the subclass returns null or every listed permission is already
        // granted. For example, if three are listed and one is held, only two are requested.
        onRequestPermissions()?.let { permissions ->
            val toApplyList = ArrayList<String>()
            permissions.forEach {
                val perm = checkSelfPermission(it)
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    toApplyList.add(it);
                }
            }
            if (toApplyList.size > 0) {
                requestPermissions(
                    toApplyList.toTypedArray(),
                    PERMISSIONS_REQUEST_CODE
                );
            }
        }
    }

    /**
     * 请求的权限
     */
    protected open fun onRequestPermissions(): Array<String>? {
        return null
    }
}
