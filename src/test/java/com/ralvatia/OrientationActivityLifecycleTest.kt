/*
 * Checks how the orientation lifecycle drives a registered listener when activities overlap. The
 * listener starts when an activity comes up and stops on every pause. It is released only once the
 * last activity tracked since registration is destroyed.
 */
package com.ralvatia

import android.app.Activity
import com.youdao.hlyd.HostSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrientationActivityLifecycleTest {
    @Test
    fun listenersStopOnEveryPauseButAreReleasedOnlyWithTheLastActivity() {
        val calls = mutableListOf<String>()
        val app = HostSupport.freshApp()
        // Created before the callbacks are registered, so its later destroy is never counted.
        val before = Robolectric.buildActivity(Activity::class.java).create()
        app.registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())
        OrientationActivityLifecycle.getInstance().register(object : OrientationListeners {
            override fun start() { calls += "start" }
            override fun stop() { calls += "stop" }
            override fun release() { calls += "release" }
        })
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).create()
        first.pause()
        second.start().resume()
        before.destroy()
        // Destroying first releases nothing, because second is still alive.
        first.stop().destroy()
        assertEquals(listOf("start", "stop", "start"), calls)
        second.pause().stop().destroy()
        assertEquals(listOf("start", "stop", "start", "stop", "release"), calls)
    }
}
