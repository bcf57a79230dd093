/*
 * Extends the platform WebView with preset settings, an optional thin load-progress bar and an
 * optional placeholder image, and forwards page start, finish and error events to one listener.
 * Every constructor runs initWebView, which stores the context and installs the chrome and page
 * clients. The bar and placeholder are child views added later by setLoadProgress and
 * setLoadingBackground, and the clients read the shared fields to show, update or hide them. HTML
 * passed through loadDataWithBaseURL is wrapped in a page that shrinks wide images, and destroy
 * tears the view down in a fixed order. Companion and instance helpers set or clear cookies and
 * wipe the on-disk GPU cache.
 */
package com.youdao.hlyd.launch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.youdao.hlyd.R

import java.io.File

/**
 * description : Webview
 */
class CustomWebView : WebView {

    /**
     * Set only in initWebView, which every constructor calls; setLoadingBackground and
     * setLoadProgress build child views with it.
     */
    private lateinit var mContext: Context
    /**
     * Holds a single listener, so a later call to setOnWebViewClientListener replaces the earlier
     * one; while it is null, events are not forwarded.
     */
    private var mWebViewClientListener: OnWebViewClientListener? = null
    /**
     * Placeholder child that stays over the page until onPageFinished hides it; only the most
     * recently added one is tracked.
     */
    private var mBackgroundImageView: ImageView? = null
    private var mBackgroundDrawable: Drawable? = null
    /**
     * Stays null until setLoadProgress(true) runs, which is why the clients and onScrollChanged
     * check it first.
     */
    private var mProgressBar: ProgressBar? = null
    /**
     * Read on each progress callback; when false, the bar is kept hidden even if it exists.
     */
    private var isDisplayLoadProgress: Boolean = false

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initWebView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        privateBrowsing: Boolean
    ) : super(context, attrs, defStyleAttr, privateBrowsing) {
        initWebView(context)
    }

    /**
     * Every caller's data is wrapped by getHtmlData before it reaches the platform, including the
     * empty string passed by destroy.
     */
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        super.loadDataWithBaseURL(baseUrl,
            getHtmlData(data),
            mimeType,
            encoding,
            historyUrl)
    }

    /**
     * Example: "<p>Hi</p>" becomes
     * "<html><head><style>…</style></head><body><p>Hi</p></body></html>". The style caps each
     * image at the view's width and keeps its aspect ratio through auto width and height.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }

    fun setOnWebViewClientListener(listener: OnWebViewClientListener) {
        mWebViewClientListener = listener
    }

    /**
     * A null drawable only clears the stored field and adds nothing. Each non-null call adds a new
     * full-size ImageView child and points mBackgroundImageView at it.
     */
    fun setLoadingBackground(backgroundDrawable: Drawable?) {
        mBackgroundDrawable = backgroundDrawable
        if (backgroundDrawable != null) {
            mBackgroundImageView = ImageView(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            mBackgroundImageView?.layoutParams = layoutParams
            mBackgroundImageView?.background = backgroundDrawable
            addView(mBackgroundImageView)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        mProgressBar?.let {
            // The bar follows the scroll, so it stays at the top of the visible page.
            val layoutParams = it.layoutParams as? AbsoluteLayout.LayoutParams
            // With the page scrolled 300 px down, the bar moves to y = 300, which is the top edge
            // of the visible area.
            layoutParams?.x = l
            layoutParams?.y = t
            it.layoutParams = layoutParams
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Passing false after true only hides the existing bar and does not remove it;
     * onProgressChanged then keeps it hidden.
     */
    fun setLoadProgress(isDisplay: Boolean = true) {
        isDisplayLoadProgress = isDisplay
        if (isDisplay) {
            mProgressBar = ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal)
            // The height is two dp, truncated: at density 2.75 this is 5.5, which gives 5 px.
            val height = dp2px(2)
            val heightParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            mProgressBar?.layoutParams = heightParams
            val color = ContextCompat.getColor(mContext, R.color.app_theme)
            val colorDrawable = ColorDrawable(color)
            // The clip reveals the theme color from the start edge in proportion to progress over
            // max 100, so progress 40 colors the first 40 percent.
            val clip = ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
            mProgressBar?.progressDrawable = clip
            mProgressBar?.max = 100
            addView(mProgressBar)
        } else if (mProgressBar != null) {
            mProgressBar!!.visibility = View.GONE
        }
    }

    override fun destroy() {
        // Order: drop the added children, blank the page, halt any load, detach from the parent,
        // clear the back stack, and only then release the native view in super.destroy, after
        // which it can no longer be used.
        removeAllViews()
        // This call goes through the overridden loadDataWithBaseURL, so the blank content is also
        // wrapped in the image-style shell.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        stopLoading()
        if (parent != null && parent is ViewGroup) (parent as ViewGroup).removeView(this)
        clearHistory()
        super.destroy()
    }

    private fun initWebView(context: Context) {
        // Must run before anything else reads mContext.
        this.mContext = context

        //settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Cache mode is LOAD_NO_CACHE, so pages are fetched from the network rather than the HTTP
        // cache. DOM storage and web databases remain available to scripts.
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.allowFileAccess = true
        settings.setSupportZoom(false) //支持缩放
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true       //支持js
        settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true      //支持自动加载图片
        settings.supportMultipleWindows()
        settings.allowContentAccess = true// 是否可访问Content Provider的资源，默认值 true
        settings.useWideViewPort = true     //设置此属性，可任意比例缩放
        settings.loadWithOverviewMode = true     //设置此属性，可任意比例缩放
        settings.defaultTextEncodingName = "utf-8"//设置编码格式
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL  //支持内容重新布局
        settings.mediaPlaybackRequiresUserGesture = false       //页面自动播放视频,为true时需要手势触发
        settings.pluginState = WebSettings.PluginState.ON
        // Under this mode, HTTPS pages never load plain-HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows it again and sets its fill, so a
                // new navigation after a finished one makes it reappear.
                if (isDisplayLoadProgress) {
                    if (mProgressBar != null) {
                        // 加载完毕后隐藏
                        if (newProgress == 100) {
                            mProgressBar?.visibility = View.GONE
                        } else {
                            if (mProgressBar?.visibility != View.VISIBLE) mProgressBar?.visibility = View.VISIBLE
                            mProgressBar?.progress = newProgress
                        }
                    }
                } else {
                    if (mProgressBar != null) mProgressBar?.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }


        webViewClient = object : WebViewClient() {


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // In each callback, the listener is called before the default client handling.
                mWebViewClientListener?.onPageStarted(view, url, favicon)

                Log.e("AAA", "onPageStarted:$url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                mWebViewClientListener?.onPageFinished(view, url)

                // Hides the placeholder on the first finished page; later finishes leave it
                // hidden.
                if (mBackgroundImageView != null) {
                    mBackgroundImageView?.visibility = View.GONE
                }
                super.onPageFinished(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Forwards first, then defers to the default handling, then logs the code and
                // description when an error object is present.
                mWebViewClientListener?.onReceivedError(view, request, error)
                super.onReceivedError(view, request, error)
                if (error != null) Log.e(
                    "AAA",
                    "onReceivedError:" + error.errorCode + " - " + error.description
                )
            }
        }
    }

    /**
     * Both cookies are bound to url and written to storage by flush. Third-party cookies are
     * enabled for this WebView alone. The instance returned by createInstance is not used.
     */
    fun setTokenCookies(url: String, token: String = "", device_type: String = "Android") {
        CookieSyncManager.createInstance(this.context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(this, true)
        cookieManager.setCookie(url, "token=$token")
        cookieManager.setCookie(url, "device_type=$device_type")
        cookieManager.flush()
    }

    /**
     * The caller's callback receives the result of clearing all cookies, while the session-cookie
     * result is only logged. Both removals are asynchronous, so flush may run before they
     * complete.
     */
    fun removeAllCookies(callback: ValueCallback<Boolean>) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(callback)
        cookieManager.removeSessionCookies { value: Boolean ->
            Log.e("AAA",
                "removeSessionCookies：$value"
            )
        }
        cookieManager.flush()
        Log.e("AAA", "cookies 清除")
    }

    //监听接口
    interface OnWebViewClientListener {
        /**
         * Every method has an empty default body, so an implementer overrides only the events it
         * needs.
         */
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

        fun onPageFinished(view: WebView?, url: String?) {}

        @RequiresApi(Build.VERSION_CODES.M)
        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    }

    /**
     * Multiplies by the screen density and truncates toward zero instead of rounding.
     */
    private fun dp2px(dp: Int): Int {
        val scale = context.applicationContext.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    companion object {
        /**
         * Clears the SharedPreferences file named WebViewChromiumPrefs. On API 24 and up, where
         * Context.dataDir exists, it also deletes app_webview/GPUCache under the app data
         * directory. Any exception is printed and swallowed, so the caller gets no failure signal.
         */
        fun deleteWebViewGpuCache(context: Context) {
            try {
                context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE).edit().clear().apply()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val webviewCache = File(context.dataDir.toString() + File.separator + "app_webview" + File.separator + "GPUCache")
                    Log.d("WebViewGPUCache", webviewCache.path)
                    deleteFiles(webviewCache)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Depth-first: a directory's entries are deleted before the directory itself, because
         * File.delete fails on a non-empty directory. A missing path or a null listing just ends
         * that branch, and failed deletes are ignored.
         */
        private fun deleteFiles(file: File?) {
            if (file == null || !file.exists()) {
                return
            }
            if (file.isFile) {
                file.delete()
                return
            } else if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    for (item in files) deleteFiles(item)
                }
            }
            file.delete()
        }
    }

}
