/*
 * Shows and hides one SplashDialog at a time on the UI thread. show() builds a new dialog over an
 * activity that is not finishing, lets it draw into the display cutout on Android P and later, and
 * stores it in dialog. hide() dismisses the stored dialog and clears the reference. The dismiss
 * listener also clears it when the dialog's own timeout closes it.
 */
package com.youdao.hlyd.splash

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.util.Log
import android.view.WindowManager
import com.facebook.react.bridge.UiThreadUtil
import com.youdao.hlyd.R

object SplashScreen {

    @JvmStatic
    fun show(activity: Activity?) {
        // A null activity is ignored.
        activity ?: return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                dialog = SplashDialog(activity, R.style.SplashScreen_SplashTheme).apply {
                    setActivityAndroidP(this)
                    if (!this.isShowing) show()
                }
                // Clears the reference on either path, the 10-second timeout or hide(), unless a
                // later show() has replaced this dialog.
                dialog?.setOnDismissListener {
                    Log.e("SplashScreen---", "setOnDismissListener--销毁 Dialog")
                    if (dialog === it) dialog = null
                }
            }
        }
    }

    @JvmStatic
    fun hide() {
        UiThreadUtil.runOnUiThread {
            if (dialog?.isShowing == true) {
                Log.e("SplashScreen---", "手动 dismiss开始--")
                dialog?.dismiss()
            }
            dialog = null
        }
    }

    private fun setActivityAndroidP(dialog: Dialog?) {
        // Cutout modes exist from API 28; short-edges mode lets the splash draw under a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && dialog?.window != null) {
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            val lp = dialog.window!!.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            dialog.window!!.attributes = lp
        }
    }

    private var dialog: SplashDialog? = null
}
