/*
 * Exposes componentDidMount to JavaScript under the module name lifeCycleManager and passes each
 * call to the RNLifeCycleManager singleton.
 */
package com.youdao.hlyd.kendao.app.login.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class RNLifeCycleModule(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext) {
    @ReactMethod
    fun componentDidMount() {
        RNLifeCycleManager.getInstance().componentDidMount()
    }

    /**
     * JavaScript looks the module up by this exact name.
     */
    override fun getName(): String {
        return "lifeCycleManager"
    }
}
