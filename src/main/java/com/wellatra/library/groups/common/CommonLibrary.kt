/*
 * Sets up the common library: the ApplicationWrapper is initialised once, and the isDebug flag is
 * passed to L on every call.
 */
package com.wellatra.library.groups.common

import android.app.Application
import com.wellatra.library.groups.common.util.L

object CommonLibrary {
    @JvmStatic fun isInited() = ApplicationWrapper.aInstance.isInited()

    @JvmStatic fun init(application:Application,isDebug:Boolean = false) {
        ApplicationWrapper.aInstance.init(application)
        L.init(isDebug)
    }
}
