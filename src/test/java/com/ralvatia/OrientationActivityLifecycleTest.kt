package com.ralvatia

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrientationActivityLifecycleTest {
    @Test
    fun listenersFollowTheirActivity() {
        val calls = mutableListOf<String>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        OrientationActivityLifecycle.getInstance().register(controller.get(), object : OrientationListeners {
            override fun start() { calls += "start" }
            override fun stop() { calls += "stop" }
            override fun release() { calls += "release" }
        })
        controller.start().resume().pause().stop().destroy()
        assertEquals(listOf("start", "stop", "release"), calls)
    }
}
