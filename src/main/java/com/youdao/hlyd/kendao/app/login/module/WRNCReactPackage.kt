/*
 * Registers this package's two native modules with React Native and supplies no view managers.
 */
package com.youdao.hlyd.kendao.app.login.module

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class WRNCReactPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }

    /**
     * New module objects are made on each call. RNLifeCycleModule keeps no state of its own and
     * forwards to the singleton, so every instance reaches the same manager.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return ArrayList<NativeModule>().apply {
            add(RNLifeCycleModule(reactContext))
            add(SystemUtilModule(reactContext))
        }
    }
}
