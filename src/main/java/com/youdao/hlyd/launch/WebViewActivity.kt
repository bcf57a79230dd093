/*
 * Full-screen page that shows a CustomWebView under a title bar, with the URL and title passed as
 * intent extras. instance builds the intent with the same keys that onCreate reads back, so the
 * two must stay in step. onCreate pads the title bar by the status bar height, turns on the
 * load-progress bar, and loads the URL only when one was given. The back icon simply finishes the
 * activity.
 */
package com.youdao.hlyd.launch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.youdao.hlyd.R

/**
 * description : 自定义页面
 */
class WebViewActivity : AppCompatActivity() {

    private var mTitleView: TextView? = null
    private var mWebView: CustomWebView? = null
    private var imgBack: ImageView? = null
    private var titleLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_base)
        mTitleView = findViewById(R.id.mTitleView)
        mWebView = findViewById(R.id.mWebView)
        imgBack = findViewById(R.id.imgBack)

        titleLayout = findViewById(R.id.titleLayout)
        // Top padding equal to the status bar height keeps the title below the status bar; if the
        // system dimen is not found, the padding is 0.
        titleLayout?.setPadding(0, getStatusBarHeight(), 0, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置白底黑字
            val decor = this.window.decorView
            // Requests dark status-bar icons for a light background; the plain assignment replaces
            // any other system UI flags already set.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val urlPath = intent.getStringExtra("urlPath")
        val titleName = intent.getStringExtra("titleName")
        titleName?.let {
            mTitleView?.text = it
        }

        imgBack?.setOnClickListener {
            finish()
        }
        // Called with the default true, so the bar exists before loading starts.
        mWebView?.setLoadProgress()
        urlPath?.let {
            // Both font sizes are set before loadUrl, so the first render already uses them. With
            // no urlPath extra, nothing is loaded.
            mWebView?.settings?.defaultFontSize = 40
            mWebView?.settings?.defaultFixedFontSize = 40
            mWebView?.loadUrl(it)
        }
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    private fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the method returns 0.
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    companion object {

        fun instance(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            // NEW_TASK lets a non-Activity context, such as an application context, start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("urlPath", url)
            intent.putExtra("titleName", title)
            context.startActivity(intent)
        }
    }
}
