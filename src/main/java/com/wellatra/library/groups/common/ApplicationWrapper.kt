/*
 * Holds one process-wide ApplicationWrapper, created inside a private enum and reached through
 * aInstance. init stores the Application and registers a CommonActivityLifecycle on it. The inited
 * flag makes every call after the first do nothing.
 */
package com.wellatra.library.groups.common

import android.app.Application

class ApplicationWrapper private constructor(){
    companion object{
       @JvmStatic val aInstance: ApplicationWrapper
           get() = Singleton.INSTANCE.instance
       @JvmStatic @Deprecated(message = "已过时,请替换方法", replaceWith = ReplaceWith("ApplicationWrapper.getAInstance().application"))
       fun getInstance(): Application = aInstance.application
    }

    private enum class Singleton {
        INSTANCE;
        /**
         * Built once, when the enum is first used through aInstance.
         */
        private val singleton: ApplicationWrapper = ApplicationWrapper()
        val instance: ApplicationWrapper
            get() {
                return singleton
            }
    }

    private var inited = false
    fun isInited() = inited

    /**
     * Reading either lateinit property before init throws UninitializedPropertyAccessException.
     */
    lateinit var commonActivityLifecycle:CommonActivityLifecycle
        private set
    lateinit var application:Application
        private set

    fun init(app: Application) {
        // A second Application passed later is ignored, and the first one stays stored.
        if(isInited())return
        inited = true
        application = app
        if(this::commonActivityLifecycle.isInitialized) {
            app.unregisterActivityLifecycleCallbacks(commonActivityLifecycle)
        }
        commonActivityLifecycle = CommonActivityLifecycle()
        application.registerActivityLifecycleCallbacks(commonActivityLifecycle)
    }
}
