/*
 * Walks the consent flow of LaunchActivity under Robolectric, starting from a fresh application
 * each time. On a first launch the consent dialog shows. Agreeing stores the agreement,
 * initialises CommonLibrary, SoLoader and the orientation callbacks, and opens MainActivity, while
 * denying only finishes. The dialog's two link spans open WebViewActivity, whose progress bar
 * follows scrolling. Back, a turn of the phone, initSdk before consent and a crash on a worker
 * thread are covered too.
 */
package com.youdao.hlyd.launch

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.facebook.soloader.SoLoader
import com.ralvatia.OrientationActivityLifecycle
import com.wellatra.library.groups.common.CommonLibrary
import com.youdao.hlyd.common.crash.CrashDefenseSDK
import com.youdao.hlyd.common.crash.CrashDefenseSP
import com.youdao.hlyd.common.crash.ICrashDefenseListener
import com.youdao.hlyd.HostSupport
import com.youdao.hlyd.MainActivity
import com.youdao.hlyd.MainApplication
import com.youdao.hlyd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private lateinit var app: MainApplication

    @Before
    fun setUp() {
        app = HostSupport.freshApp()
    }

    private fun launchWithDialog(): Pair<LaunchActivity, LaunchDialog> {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The consent dialog is only found after the main looper runs what setup posted.
        ShadowLooper.idleMainLooper()
        return activity to ShadowDialog.getLatestDialog() as LaunchDialog
    }

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /**
     * Looks into Application's private callback list to tell whether the orientation lifecycle was
     * registered.
     */
    private fun orientationCallbacksRegistered() = (android.app.Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
        .apply { isAccessible = true }.get(app) as List<*>).contains(OrientationActivityLifecycle.getInstance())

    @Test
    fun firstLaunchAgreeStoresAgreementStartsSdkAndOpensMain() {
        val (activity, dialog) = launchWithDialog()
        val content = dialog.findViewById<TextView>(R.id.tv_content)!!.text.toString()
        // The text is the two content strings placed around the two bracketed link titles. Nothing
        // is initialised before agreement.
        assertEquals(app.getString(R.string.app_launch_content1) + "《用户协议》和《隐私政策》" + app.getString(R.string.app_launch_content2), content)
        assertFalse(CommonLibrary.isInited())

        dialog.findViewById<TextView>(R.id.tv_agree)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertTrue(MainApplication.getAgreementStatus(app))
        assertTrue(CommonLibrary.isInited())
        assertTrue(SoLoader.isInitialized())
        assertTrue(orientationCallbacksRegistered())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun denyFinishesWithoutMainScreen() {
        val (activity, dialog) = launchWithDialog()
        dialog.findViewById<TextView>(R.id.tv_deny)!!.performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(MainApplication.getAgreementStatus(app))
    }

    @Test
    fun laterLaunchGoesStraightToMain() {
        MainApplication.setAgreementStatus(app)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // With the agreement already stored, no dialog is shown and MainActivity starts straight
        // away.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun links(dialog: LaunchDialog): Pair<TextView, List<ClickableSpan>> {
        val text = dialog.findViewById<TextView>(R.id.tv_content)!!
        val spanned = text.text as Spanned
        // Sorted by start position, so index 0 is the first link in the text and lines up with the
        // titles and ids checked below.
        return text to spanned.getSpans(0, spanned.length, ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }
    }

    @Test
    fun linkSpansOpenTheirPages() {
        val (text, links) = links(launchWithDialog().second)
        val spanned = text.text as Spanned
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links.map { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() })
        // Link i opens WebViewActivity with its title without brackets and a urlPath ending in
        // id=i+1, so the first link ends in id=1 and the second in id=2.
        links.forEachIndexed { index, link ->
            link.onClick(text)
            val intent = nextStarted()
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(listOf("用户协议", "隐私政策")[index], intent.getStringExtra("titleName"))
            assertTrue(intent.getStringExtra("urlPath")!!.endsWith("id=${index + 1}"))
        }
    }

    @Test
    fun webViewPageLoadsTheLinkKeepsItsBarOnTopWhenScrolledAndGoesBack() {
        val (text, links) = links(launchWithDialog().second)
        links[0].onClick(text)
        val intent = nextStarted()
        // Builds the page from the very intent the first link started, so its title and urlPath
        // come from that link.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.mTitleView).text)
        val webView = activity.findViewById<CustomWebView>(R.id.mWebView)
        assertEquals(intent.getStringExtra("urlPath"), shadowOf(webView).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The progress bar is the web view's first child. After scrolling to y=300, its absolute
        // layout puts it at x 0, y 300, at full width and unchanged height, so it stays at the top
        // of the visible part.
        val bar = webView.getChildAt(0) as ProgressBar
        val height = bar.layoutParams.height
        webView.scrollTo(0, 300)
        val params = bar.layoutParams as AbsoluteLayout.LayoutParams
        assertEquals(listOf(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 300), listOf(params.width, params.height, params.x, params.y))
        activity.findViewById<ImageView>(R.id.imgBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesTheConsentDialogOpen() {
        val (_, dialog) = launchWithDialog()
        // Back on the consent dialog does not dismiss it, even after the looper runs.
        dialog.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun afterATurnOfThePhoneOneDialogAgreesAsBefore() {
        val controller = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        RuntimeEnvironment.setQualifiers("+land")
        // After a turn to landscape, exactly one dialog is showing among all those shown, so an
        // earlier one is not left open beside it. Agreeing in it starts MainActivity from the
        // activity the controller now holds.
        controller.configurationChange()
        ShadowLooper.idleMainLooper()
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertEquals(1, shown.size)
        shown.single().findViewById<TextView>(R.id.tv_agree)!!.performClick()
        assertTrue(MainApplication.getAgreementStatus(app))
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun initSdkDoesNothingBeforeAgreement() {
        // Without a stored agreement, initSdk initialises nothing and registers no orientation
        // callbacks.
        app.initSdk()
        assertFalse(CommonLibrary.isInited())
        assertFalse(orientationCallbacksRegistered())
    }

    @Test
    fun crashOnAWorkerThreadIsHeardAndCounted() {
        MainApplication.setAgreementStatus(app)
        // With consent stored, initSdk sets up the crash handling. freshApp cleared the default
        // uncaught-exception handler, so the handler this test relies on comes from initSdk.
        app.initSdk()
        var heard: Throwable? = null
        CrashDefenseSDK.getInstance().crashDefenseListener = object : ICrashDefenseListener {
            override fun uncaughtException(throwable: Throwable?) {
                heard = throwable
            }
        }
        // Reads the stored crash count before the crash, so the check below is relative to
        // whatever earlier runs left.
        val before = CrashDefenseSP().getInt("exception_count_1.4.0", 0)
        val boom = IllegalStateException("boom")
        // An uncaught exception is handled on the dying thread before that thread ends, so join
        // returns only after the handler has run.
        Thread { throw boom }.apply { start(); join() }
        assertSame(boom, heard)
        assertEquals(before + 1, CrashDefenseSP().getInt("exception_count_1.4.0", 0))
    }
}
