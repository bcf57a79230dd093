/*
 * Lets JavaScript, through the module systemUtil, switch the top activity between immersive full
 * screen and the normal system bars. Both methods change the decor view's system UI flags on the
 * UI thread.
 */
package com.youdao.hlyd.kendao.app.login.module

import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.wellatra.library.groups.common.ApplicationWrapper

class SystemUtilModule(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext) {
    var reactContext: ReactApplicationContext? = reactContext

    // 隐藏底部UIMenu
    @ReactMethod
    fun hideBottomUIMenu() {
        try {
            UiThreadUtil.runOnUiThread(Runnable {
                //隐藏虚拟按键，并且全屏
                val topActivity = ApplicationWrapper.aInstance.commonActivityLifecycle.topActivity
                // If no activity is on top, the safe calls turn this into a no-op.
                val window = topActivity?.window
                val decorView = window?.decorView
                // With sticky immersive mode, the bars reappear briefly on a swipe from the edge
                // and then hide again.
                val type = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                decorView?.systemUiVisibility = type
            })
        } catch (e: Exception) {
        }
    }

    @ReactMethod
    fun showSystemUI() {
        try {
            // UI线程中调用
            UiThreadUtil.runOnUiThread(Runnable {
                val topActivity = ApplicationWrapper.aInstance.commonActivityLifecycle.topActivity
                         ?: return@Runnable
                val decorView = topActivity.window.decorView
                // Assigning only this flag clears the hide-navigation, fullscreen and immersive
                // flags set by hideBottomUIMenu.
                val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = uiOptions
            })
        } catch (e: Exception) {
        }
    }

    override fun getName(): String {
        return "systemUtil"
    }
}
