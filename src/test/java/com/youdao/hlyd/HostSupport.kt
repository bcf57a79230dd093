package com.youdao.hlyd

import com.wellatra.library.groups.common.ApplicationWrapper
import org.robolectric.RuntimeEnvironment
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
        return app
    }
}
