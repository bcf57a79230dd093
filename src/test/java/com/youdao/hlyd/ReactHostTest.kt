/*
 * Drives MainActivity as a React Native host under Robolectric, reading every event sent to
 * JavaScript back as a message logged under the JS log tag. Each test starts from freshApp and a
 * cleared RNManager context. The tests check the splash dialog and the registered native modules,
 * deep links that send WakeUpJump, the system-bar flags set by SystemUtilModule, and the start-up
 * page's delayed hand-off. They also check the orientationDidChange events sent when the phone
 * turns. Those turning tests first go through startAfterConsent, so that initSdk runs with consent
 * stored, as it does after the launch screen.
 */
package com.youdao.hlyd

import android.content.Intent
import android.net.Uri
import android.view.Surface
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.wellatra.library.groups.common.CommonLibrary
import com.youdao.hlyd.kendao.app.login.module.RNLifeCycleModule
import com.youdao.hlyd.launch.LaunchActivity
import com.youdao.hlyd.kendao.app.login.module.SystemUtilModule
import com.youdao.hlyd.rnmodule.RNManager
import com.youdao.hlyd.splash.SplashDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReactHostTest {
    private lateinit var app: MainApplication

    @Before
    fun setUp() {
        app = HostSupport.freshApp()
        // The context is static and survives between tests. Clearing it means each test sees only
        // the context its own MainActivity sets up.
        RNManager.reactApplicationContext = null
    }

    private fun start(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun jsEvents() = ShadowLog.getLogsForTag(ReactApplicationContext.JS_LOG_TAG).map { it.msg }

    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, MainActivity::class.java)

    /**
     * The exact message expected for an openCyc link.
     */
    private val wakeUpJump = "RCTDeviceEventEmitter.emit \"WakeUpJump\" {\"code\":1,\"data\":{\"sence\":\"HLYD\",\"type\":\"cyc\"}}"

    @Test
    fun mainActivityShowsSplashAndRegistersNativeModules() {
        start()
        assertTrue(ShadowDialog.getLatestDialog() is SplashDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val context = RNManager.reactApplicationContext
        assertNotNull(context)
        assertNotNull(context.getNativeModule(RNManager::class.java))
        assertNotNull(context.getNativeModule(RNLifeCycleModule::class.java))
        assertNotNull(context.getNativeModule(SystemUtilModule::class.java))
    }

    @Test
    fun componentDidMountHidesSplashAndHandlesTheCachedLinkLater() {
        // The link comes with the starting intent. componentDidMount hides the splash once the
        // looper runs, but the event arrives only after a real-time delay, so the test polls the
        // log for up to six seconds instead of idling the looper.
        start(link("hlyd://open?action=openCyc"))
        RNManager.reactApplicationContext.getNativeModule(RNLifeCycleModule::class.java)!!.componentDidMount()
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(jsEvents().isEmpty())
        val deadline = System.currentTimeMillis() + 6000
        while (jsEvents().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(listOf(wakeUpJump), jsEvents())
    }

    @Test
    fun deepLinkSendsWakeUpJumpOnlyForOpenCyc() {
        val activity = start().get()
        // Neither another action nor the https scheme sends anything. Only the hlyd scheme with
        // action openCyc does, and it does so at once, inside onNewIntent.
        activity.onNewIntent(link("hlyd://open?action=other"))
        activity.onNewIntent(link("https://open?action=openCyc"))
        assertTrue(jsEvents().isEmpty())
        activity.onNewIntent(link("hlyd://open?action=openCyc"))
        assertEquals(listOf(wakeUpJump), jsEvents())
    }

    @Test
    fun systemUtilHidesAndShowsTheSystemBars() {
        CommonLibrary.init(app)
        val activity = start().get()
        val module = RNManager.reactApplicationContext.getNativeModule(SystemUtilModule::class.java)!!
        // Each call takes effect only after the main looper runs. Hiding sets hide-navigation,
        // fullscreen and immersive-sticky together; showing leaves only layout-stable.
        module.hideBottomUIMenu()
        ShadowLooper.idleMainLooper()
        val decor = activity.window.decorView
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.systemUiVisibility)
        module.showSystemUI()
        ShadowLooper.idleMainLooper()
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.systemUiVisibility)
    }

    @Test
    fun startUpPageOpensMainActivityAfterThreeSeconds() {
        val activity = Robolectric.buildActivity(StartUpPageActivity::class.java).setup().get()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // Nothing is started at first. After three seconds of main-looper time MainActivity is
        // started and the start-up page finishes.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** Plays the phone being turned: the new configuration and display rotation, then the change the running activity gets. */
    private fun turn(controller: ActivityController<MainActivity>, orientation: String, rotation: Int) {
        RuntimeEnvironment.setQualifiers("+$orientation")
        // The rotation decides the name sent: 90 gives LANDSCAPE-LEFT, 270 gives LANDSCAPE-RIGHT,
        // 0 gives PORTRAIT and 180 gives PORTRAIT-UPSIDEDOWN, as the tests below expect.
        shadowOf(app.getSystemService(WindowManager::class.java).defaultDisplay).setRotation(rotation)
        controller.configurationChange()
        ShadowLooper.idleMainLooper()
    }

    /** Starts the app as a launch after consent does: the launch screen opens MainActivity and closes behind it. */
    private fun startAfterConsent(): ActivityController<MainActivity> {
        MainApplication.setAgreementStatus(app)
        app.initSdk()
        // The launch activity is paused so that MainActivity can start from the intent it sent.
        // Launch is then stopped and destroyed behind it.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().pause()
        return start(shadowOf(app).nextStartedActivity).also { launch.stop().destroy() }
    }

    private fun orientationEvent(name: String) = "RCTDeviceEventEmitter.emit \"orientationDidChange\" {\"orientation\":\"$name\"}"

    @Test
    fun turningThePhoneTellsJavaScript() {
        val controller = startAfterConsent()
        turn(controller, "land", Surface.ROTATION_90)
        turn(controller, "port", Surface.ROTATION_0)
        assertEquals(listOf(orientationEvent("LANDSCAPE-LEFT"), orientationEvent("PORTRAIT")), jsEvents())
    }

    @Test
    fun nothingIsSentWhileMainActivityIsPaused() {
        val controller = startAfterConsent().pause()
        // A turn while paused sends nothing, and resuming does not replay it: the first event
        // after resume comes from the next turn.
        turn(controller, "land", Surface.ROTATION_270)
        assertTrue(jsEvents().isEmpty())
        controller.resume()
        turn(controller, "port", Surface.ROTATION_180)
        turn(controller, "land", Surface.ROTATION_270)
        assertEquals(listOf(orientationEvent("PORTRAIT-UPSIDEDOWN"), orientationEvent("LANDSCAPE-RIGHT")), jsEvents())
    }
}
