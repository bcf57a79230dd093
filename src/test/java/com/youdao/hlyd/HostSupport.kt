package com.youdao.hlyd

import android.app.Activity
import com.ralvatia.OrientationActivityLifecycle
import com.wellatra.library.groups.common.ApplicationWrapper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Robolectric keeps static state between tests in one process, where a phone starts every run in a new process:
 * this gives each test the state of a fresh process, plus what a phone always gives an app.
 */
object HostSupport {
    fun freshApp(): MainApplication {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // a phone always has a native library folder; SoLoader needs it
        app.applicationInfo.nativeLibraryDir = File("target/native-libs").absolutePath
        ApplicationWrapper::class.java.getDeclaredField("inited").apply { isAccessible = true }
            .set(ApplicationWrapper.aInstance, false)
        Thread.setDefaultUncaughtExceptionHandler(null)
        for (name in listOf("listeners", "activities")) OrientationActivityLifecycle::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.get(OrientationActivityLifecycle.getInstance()).let { (it as MutableCollection<*>).clear() }
        return app
    }

    /** Plays the system's permission dialog: answers the activity's last request and closes it. */
    fun answerPermissions(activity: Activity, vararg results: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.set(activity, false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }
}
