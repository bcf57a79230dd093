/*
 * Runs one runtime-permission request and returns its outcome to the activity that started it.
 * onCreate reads the "permissions" string array from the launching intent and hands it to
 * APermission with a listener. Each of the listener's three outcomes ends in finishAndResult,
 * which sets the result and closes the screen. Refused permissions, if there are any, go back as
 * "refusedPermissions". A PoiInfo passed in as "targetObj" is put back into the result.
 */
package com.beldavia.core.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.wellatra.library.groups.wjson.WJSON
import com.beldavia.core.enity.PoiInfo
import com.beldavia.core.permission.APermission
import com.beldavia.core.permission.ICheckRequestPermissionsListener

/**
 *@description 权限请求页面
 */
internal class PermissionActivity : AppCompatActivity() {
    //屏蔽返回键
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.getStringArrayExtra("permissions")?.let {
            // An empty permission list finishes at once, with nothing refused.
            if (it.isEmpty()) {
                finishAndResult()
                return
            }
            APermission.getInstance().checkAndRequestPermissions(
                permissions = it, object : ICheckRequestPermissionsListener {
                    //onPermissionDenied-用户拒绝权限
                    override fun onPermissionDenied(refusedPermissions: Array<out String>) {
                        Log.e("requestLocation--", "onPermissionDenied---用户拒绝权限: : " + WJSON.toJSONString(refusedPermissions))
                        // Denied and rationale outcomes both return the affected permissions, so
                        // the caller sees either kind of refusal through the same extra.
                        finishAndResult(refusedPermissions)
                    }

                    //onPermissionGranted-用户同意
                    override fun onPermissionGranted(permissions: Array<out String>) {
                        Log.e("requestLocation--", "onPermissionGranted同意: $permissions")
                        // On grant the result carries no refusedPermissions extra.
                        finishAndResult()
                    }

                    //onPermissionShouldRationale-用户点击了 不再提醒
                    override fun onPermissionShouldRationale(permissions: Array<out String>) {
                        Log.e("requestLocation--", "onPermissionShouldRationale:用户点击了 不再提醒: " + WJSON.toJSONString(permissions))
                        finishAndResult(permissions)
                    }
                })
        }
    }

    /**
     * The local intent hides the activity's launching intent, so the launching one is read through
     * getIntent(). RESULT_OK is set in every case, so the result code cannot tell the outcomes
     * apart. Only whether refusedPermissions is present can.
     */
    private fun finishAndResult(refusedPermissions: Array<out String>? = null) {
        val intent = Intent()
        refusedPermissions?.let { array ->
            intent.putExtra("refusedPermissions", array)
        }
        getIntent()?.getParcelableExtra<PoiInfo>("targetObj")?.let {
            intent.putExtra("targetObj", it)
        }
        setResult(android.app.Activity.RESULT_OK, intent)
        finish()
    }
}
