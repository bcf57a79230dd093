/*
 * Shows a full-screen splash page, then opens MainActivity and finishes itself. onCreate records a
 * start time and calls startTimer, which holds the splash for at least three seconds from that
 * time. hasStart makes sure the launch is scheduled only once, whichever path gets there first.
 * initRN attaches an invisible React root view; its mount callback calls startTimer, and a
 * six-second delayed task is the fallback. onDestroy removes the pending timer launch.
 */
package com.youdao.hlyd

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactDelegate
import com.wellatra.library.groups.common.ApplicationWrapper
import com.youdao.hlyd.kendao.app.login.module.RNLifeCycleManager

class StartUpPageActivity : AppCompatActivity() {

    private lateinit var rootView: RelativeLayout
    /**
     * Minimum time the splash is shown, measured from startTimeStamp.
     */
    private val DELAY_TIME_STAMP: Int = 1000 * 3 //延时的时间戳，3000MS
    /**
     * Upper bound after which initRN's delayed task launches MainActivity even if the React
     * component never mounts.
     */
    private val MAX_WAIT_TIME_STAMP: Long = 1000 * 6 //最大的等待时间

    private var startTimeStamp: Long = 0
    /**
     * Set by whichever of startTimer or the timeout task runs first; later calls return without
     * launching again.
     */
    private var hasStart = false
    /**
     * Kept as a field so that onDestroy can remove this exact Runnable instance.
     */
    private val startMainActivity = Runnable { goToMainActivity() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐藏状态栏
        try {
            // API 28 and later let the window draw into the display cutout; older versions use
            // no-title and fullscreen flags instead.
            if (Build.VERSION.SDK_INT >= 28) {
                val attrs = window.attributes
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attrs
            } else {
                // requestFeature only works before content is set, which is why this block runs
                // ahead of setContentView.
                window.requestFeature(Window.FEATURE_NO_TITLE)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            decorView.systemUiVisibility = option
        } catch (e: Exception) {

        }
        setContentView(R.layout.activity_layout_start)
        // rootView is the view that delayed launches are posted on and removed from.
        rootView = findViewById(R.id.rootView)

        startTimeStamp = System.currentTimeMillis()
        startTimer()
    }

    private fun initRN() {
        // When the component mounts, the manager is released and startTimer launches MainActivity,
        // respecting the three-second minimum.
        RNLifeCycleManager.getInstance().setRnLifeCycleListener(object : RNLifeCycleManager.RNLifeCycleListener {
            override fun componentDidMount() {
                Log.e("RNLifeCycleListener--", "componentDidMount")
                RNLifeCycleManager.getInstance().release()
                startTimer()
            }
        })
        try {
            val reactApplication = ApplicationWrapper.aInstance.application as? ReactApplication
            val mReactDelegate = ReactDelegate(this, reactApplication?.reactNativeHost, MainActivity.MAIN_COMPONENT_NAME, intent?.extras)
            // loadApp runs only when the delegate has no root view yet.
            if (mReactDelegate.getReactRootView() == null) {
                mReactDelegate.loadApp(MainActivity.MAIN_COMPONENT_NAME)
            }
            val mReactRootView = mReactDelegate.getReactRootView()
            // The React view is attached invisibly to the content view so it renders behind the
            // splash.
            mReactRootView.setVisibility(View.INVISIBLE)
            //拿到content视图
            val decorView = window.findViewById<View>(Window.ID_ANDROID_CONTENT)
            //把reactRootView添加到content视图里面去
            (decorView as ViewGroup).addView(mReactRootView)
        } catch (e: Exception) {
            // If React setup throws, startTimer runs right away and the splash does not wait for
            // the mount callback.
            startTimer()
        }
        rootView.postDelayed(Runnable {
            if (hasStart) {
                return@Runnable
            }
            hasStart = true
            Log.e("StartUpPageActivity--", "MAX_WAIT_TIME_STAMP--超时启动,耗时：${DELAY_TIME_STAMP - (System.currentTimeMillis() - startTimeStamp)}")
            goToMainActivity()
        }, MAX_WAIT_TIME_STAMP) //最大的等待时间为6秒
    }

    /**
     * 开始计时
     */
    private fun startTimer() {
        if (hasStart) {
            return
        }
        hasStart = true
        // For example, if startTimer runs 400 ms after onCreate, timeDelay is 3000 - 400 = 2600
        // ms; if it runs at 3500 ms, timeDelay is -500 and the launch happens at once.
        val timeDelay = DELAY_TIME_STAMP - (System.currentTimeMillis() - startTimeStamp)
        Log.e("StartUpPageActivity--", "startTimer--正常启动,耗时：${timeDelay}")
        if (timeDelay > 0) {
            rootView.postDelayed(startMainActivity, timeDelay) //最小只要开始计时器开始延时后，隔了多少时间后
        } else {
            goToMainActivity()
        }
    }

    private fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing the splash means back navigation from MainActivity does not return to it.
        finish()
    }

    override fun onDestroy() {
        // Leaving the start page before the delay ends drops the pending start of MainActivity.
        rootView.removeCallbacks(startMainActivity)
        super.onDestroy()
    }
}
