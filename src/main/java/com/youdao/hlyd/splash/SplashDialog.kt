/*
 * Full-screen splash dialog that builds its launch layout when constructed and closes itself after
 * at most ten seconds. show() posts a timeout Runnable on the root view. dismiss() removes any
 * pending Runnable before closing, whether the timeout or outside code calls it, so a manual close
 * cancels the timer.
 */
package com.youdao.hlyd.splash

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import com.youdao.hlyd.R

class SplashDialog : Dialog {

    private lateinit var rootView: RelativeLayout

    companion object {
        /**
         * Timeout in milliseconds: 10_000 keeps the splash up for at most 10 seconds after each
         * show().
         */
        private const val MAX_WAIT_TIME_STAMP: Long = 10_000L
    }

    constructor(context: Context) : super(context) {
        // create() runs onCreate now, so rootView is assigned before show() or dismiss() touch it.
        create()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        create()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?)
            : super(context, cancelable, cancelListener) {
        create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_screen)
        initView()
        initWindow()
    }

    private fun initView() {
        rootView = findViewById(R.id.rootView)
        // Back presses and outside touches cannot close the splash; only dismiss() or the timeout
        // closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun initWindow() {
        window
    }

    override fun show() {
        try {
            super.show()
            Log.e("SplashScreen---", "show--: ")
            // Removing first keeps one pending timeout, so a second show() restarts the 10-second
            // window instead of adding another runnable.
            rootView.removeCallbacks(dismissAction)
            rootView.postDelayed(dismissAction, MAX_WAIT_TIME_STAMP)
        } catch (e: Throwable) {
            Log.e("SplashScreen---", "show--异常了: ${e.message}")
        }
    }

    override fun dismiss() {
        try {
            // Cancels the pending timeout so it cannot fire after a manual close.
            rootView.removeCallbacks(dismissAction)
            Log.e("SplashScreen---", "执行到了 dismiss 了--")
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    val dismissAction = Runnable {
        Log.e("SplashScreen---", "超时  dismiss开始--")
        dismiss()
    }

}
