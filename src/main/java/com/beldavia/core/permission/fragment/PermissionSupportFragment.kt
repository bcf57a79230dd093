/*
 * Acts as a headless fragment that runs permission requests and opens settings screens for its
 * host, then sends the outcome back to listeners. Runtime permissions go through
 * requestPermissions, which saves the listener and a start time; onRequestPermissionsResult then
 * sorts the results into granted, denied or must-have lists. Special permissions go through
 * requestSpecialPermission and come back in onActivityResult, where SpecialChecker re-reads the
 * real state. The app-detail and draw-over screens share one request code, and returning from
 * either only calls back(). Listener fields hold state between each request and its result, and
 * onDestroy clears them.
 */
package com.beldavia.core.permission.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.wellatra.library.groups.wjson.WJSON
import com.beldavia.core.permission.APermission
import com.beldavia.core.permission.ICheckRequestPermissionsListener
import com.beldavia.core.permission.ICheckRequestSpecialPermissionsListener
import com.beldavia.core.permission.IPermissionActions
import com.beldavia.core.permission.ISystemAppDetailListener
import com.beldavia.core.permission.SpecialChecker
import com.beldavia.core.permission.SpecialPermission

class PermissionSupportFragment : Fragment(), IPermissionActions {

    /**
     * The three request codes separate the flows: 777 goes to onRequestPermissionsResult, while
     * 778 and 779 are told apart in onActivityResult.
     */
    companion object {
        val REQUEST_CODE_PERMISSION = 777
        val REQUEST_CODE_SPECIAL_PERMISSION = 778
        val REQUEST_CODE_APP_DETAIL_PERMISSION = 779
    }

    /**
     * goToAppDetail and goToDrawOverPermission both set this listener and both use code 779, so
     * only the most recently stored listener receives back().
     */
    private var systemAppDetailListener: ISystemAppDetailListener? = null

    private var checkPermissionsListener: ICheckRequestPermissionsListener? = null
    private var checkSpecialPermissionsListener: ICheckRequestSpecialPermissionsListener? = null

    /**
     * Set just after the runtime request is issued and read in onRequestPermissionsResult to
     * measure how quickly the system answered.
     */
    private var requestPermissionsStartTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 保留fragment实例：Activity销毁重建时，该Fragment将会被保存并在新的Activity中重用
        retainInstance = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once these are cleared, a result that arrives after destruction reaches no listener.
        systemAppDetailListener = null
        checkPermissionsListener = null
        checkSpecialPermissionsListener = null
        specialPermission = null
    }

    /**
     * Non-null only between requestSpecialPermission and its matching 778 result, which resets it,
     * so a 778 result with nothing pending is ignored.
     */
    private var specialPermission: SpecialPermission? = null

    override fun requestSpecialPermission(
        specialPermission: SpecialPermission,
        checkSpecialPermissionsListener: ICheckRequestSpecialPermissionsListener?
    ) {
        this.specialPermission = specialPermission
        this.checkSpecialPermissionsListener = checkSpecialPermissionsListener
        // NOTIFICATION and every other value fall back to the app management screen.
        val intent: Intent? = when (specialPermission) {
            SpecialPermission.SYSTEM_ALERT -> {
                APermission.getInstance().getDrawOverPermissionIntent()
            }
            SpecialPermission.UNKNOWN_APP_SOURCES -> {
                APermission.getInstance().getInstallPermissionIntent()
            }
            SpecialPermission.NOTIFICATION -> {
                APermission.getInstance().getAppManageIntent()
            }
            else -> {
                APermission.getInstance().getAppManageIntent()
            }
        }
        // With no intent, the method returns without calling either listener method, and
        // specialPermission stays set.
        if (null == intent) {
            return
        }
        try {
            // An activity started for a result in a new task can report back at once instead of
            // when the user returns, so the flag is dropped to keep the screen in the caller's
            // task.
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(
                intent,
                REQUEST_CODE_SPECIAL_PERMISSION
            )
        } catch (t: Throwable) {
            // If the launch fails, for example because no activity handles the intent, the failure
            // is only printed and the listener is never told.
            t.printStackTrace()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not used because settings screens do not report a grant, so SpecialChecker
        // reads the current state again.
        if (requestCode == REQUEST_CODE_SPECIAL_PERMISSION && specialPermission != null) {
            if (SpecialChecker(specialPermission!!).check()) {
                checkSpecialPermissionsListener?.onPermissionGranted(specialPermission!!)
            } else {
                checkSpecialPermissionsListener?.onPermissionDenied(specialPermission!!)
            }
            specialPermission = null
        }
        // Code 779 only signals that the user came back; no permission state is checked.
        if (requestCode == REQUEST_CODE_APP_DETAIL_PERMISSION) {
            systemAppDetailListener?.back()
        }
    }

    override fun goToAppDetail(systemAppDetailListener: ISystemAppDetailListener?) {
        try {
            this.systemAppDetailListener = systemAppDetailListener
            val intent = APermission.getInstance().getAppManageIntent()
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(
                intent,
                REQUEST_CODE_APP_DETAIL_PERMISSION
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun goToDrawOverPermission(systemAppDetailListener: ISystemAppDetailListener?) {
        try {
            this.systemAppDetailListener = systemAppDetailListener
            val intent = APermission.getInstance().getDrawOverPermissionIntent()
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(
                intent,
                REQUEST_CODE_APP_DETAIL_PERMISSION
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun requestPermissions(
        permissions: Array<String>,
        checkPermissionsListener: ICheckRequestPermissionsListener?
    ) {

        // A new request replaces any earlier listener, so overlapping requests report only to the
        // latest caller.
        this.checkPermissionsListener = checkPermissionsListener
        Log.e("requestLocation--", "Permissions---request--permissions：${WJSON.toJSONString(permissions)}")
        Log.e("requestLocation--", "Permissions---request--host：${host}")
        Log.e("requestLocation--", "Permissions---request--parentFragmentManager：${parentFragmentManager}")
        requestPermissions(permissions, REQUEST_CODE_PERMISSION)
        // The start time is taken after the request call returns, since the system dialog appears
        // asynchronously.
        requestPermissionsStartTime = System.currentTimeMillis()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("requestLocation--", "Permissions---onRequestPermissionsResult：$grantResults")

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // When verifyPermissions accepts grantResults, the listener receives the full
            // requested array.
            if (APermission.getInstance().verifyPermissions(grantResults)) {
                checkPermissionsListener?.onPermissionGranted(permissions)
            } else {

                val deniedList = arrayListOf<String>()
                val mustList = arrayListOf<String>()

                // permissions and grantResults are parallel arrays, so each index pairs a name
                // with its result.
                permissions.forEachIndexed { index, permission ->
                    val granted = grantResults[index]
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permission)
                        // A denied permission that the system would no longer explain is also
                        // collected as must-have.
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            mustList.add(permission)
                        }
                    }
                }

                /**
                 * 被拒时调起系统弹窗小于300毫秒，被禁止的权限都属于必须权限
                 */
                if (mustList.isNotEmpty() &&
                    (System.currentTimeMillis() - requestPermissionsStartTime) < 300
                ) {
                    // For example, if CAMERA and LOCATION are both denied, CAMERA has no
                    // rationale, and the answer comes 120 ms after the request, only [CAMERA] is
                    // reported here; at 2000 ms, onPermissionDenied gets [CAMERA, LOCATION].
                    checkPermissionsListener?.onPermissionShouldRationale(
                        mustList.toTypedArray()
                    )
                } else {
                    checkPermissionsListener?.onPermissionDenied(deniedList.toTypedArray())
                }
            }
        }
    }
}
