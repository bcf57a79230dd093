/*
 * Each call builds a new RNManager bound to the given React context, so every context gets its own
 * module instance.
 */
package com.youdao.hlyd.rnmodule

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * Registers RNManager with the React host; it adds no view managers.
 */
class HlydReactPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Mutable, unlike the empty view-manager list, so more modules can be appended here.
        return ArrayList<NativeModule>().apply {
            add(RNManager(reactContext))
        }
    }
}
