/*
 * Runs the common library's pieces under Robolectric against a fresh application, which is
 * initialised before each test. The tests follow ApplicationWrapper's activity lifecycle and the
 * RxBus app-status events, AutoDispose, ContactUtil's picker and permission paths, DeviceIdUtil's
 * cached id, ActiveRecordUtil's posted active time and the Weak delegate. PickedContacts answers
 * the contact uri that the picker result points at, and WeakHolder gives Weak a property to
 * delegate.
 */
package com.wellatra.library.groups.common

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.appcompat.app.AppCompatActivity
import com.wellatra.library.groups.autodispose.AutoDispose
import com.wellatra.library.groups.common.pojo.ContactInfo
import com.wellatra.library.groups.common.rxbus.RxBus
import com.wellatra.library.groups.common.rxbus.appstatus.AppStatus
import com.wellatra.library.groups.common.rxbus.appstatus.AppStatusEvent
import com.wellatra.library.groups.common.util.ActiveHelper
import com.wellatra.library.groups.common.util.ActiveRecordUtil
import com.wellatra.library.groups.common.util.ContactUtil
import com.wellatra.library.groups.common.util.DeviceIdUtil
import com.wellatra.library.groups.common.weak.Weak
import com.youdao.hlyd.HostSupport
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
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
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.concurrent.TimeUnit

/** Plays the phone's contacts: the picked rows. */
class PickedContacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * Answers every query with the same two rows, whatever the uri, projection or selection. The
     * numbers carry spaces, and the contact test expects them gone: 138 0000 1111 becomes
     * 13800001111.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME)).apply {
            addRow(arrayOf("138 0000 1111", "张三"))
            addRow(arrayOf("139 2222 3333", "李四"))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

class WeakHolder {
    var value: Any? by Weak()
}

@RunWith(RobolectricTestRunner::class)
class CommonLibraryTest {
    private val app = HostSupport.freshApp()

    @Before
    fun setUp() = CommonLibrary.init(app)

    @Test
    fun lifecycleTracksTopActivityAndAppStatus() {
        // A second init with another Application must leave the first one in place, so
        // ApplicationWrapper still returns app.
        CommonLibrary.init(Application())
        assertSame(app, ApplicationWrapper.aInstance.application)
        val lifecycle = ApplicationWrapper.aInstance.commonActivityLifecycle
        val events = Collections.synchronizedList(mutableListOf<AppStatus>())
        val subscription = RxBus.getInstance().toFlowable(AppStatusEvent::class.java).subscribe { events += it.currAppStatus }

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertSame(second.get(), lifecycle.topActivity)
        // Destroying the top activity hands the top back to first, which is still resumed, so no
        // status event is posted.
        second.get().finish()
        second.pause().stop().destroy()
        assertSame(first.get(), lifecycle.topActivity)
        assertTrue(lifecycle.isAppForeground())
        assertEquals(emptyList<AppStatus>(), events)

        // Stopping the only started activity sends the app to the background. Restarting it posts
        // FOREGROUND after BACKGROUND.
        first.pause().stop()
        assertTrue(lifecycle.isAppBackground())
        first.restart().resume()
        assertTrue(lifecycle.isAppForeground())
        assertEquals(listOf(AppStatus.BACKGROUND, AppStatus.FOREGROUND), events)

        // A turn recreates the one activity and stays in the foreground.
        first.recreate()
        // After recreate the controller holds the new instance, which is the top activity. The
        // recreation itself posts no status event.
        assertSame(first.get(), lifecycle.topActivity)
        first.pause().stop()
        first.restart().resume()
        assertEquals(listOf(AppStatus.BACKGROUND, AppStatus.FOREGROUND, AppStatus.BACKGROUND, AppStatus.FOREGROUND), events)
        subscription.dispose()
    }

    @Test
    fun autoDisposeEndsWithTheOwner() {
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val source = PublishProcessor.create<Int>()
        val got = mutableListOf<Int>()
        // Binds the subscription to the activity. Destroying the owner removes the processor's
        // subscriber, so item 2 never reaches got.
        source.`as`(AutoDispose.autoDispose<Int>(owner.get())).subscribe { got += it }
        source.onNext(1)
        owner.pause().stop().destroy()
        assertFalse(source.hasSubscribers())
        source.onNext(2)
        assertEquals(listOf(1), got)
    }

    @Test
    fun selectContactReturnsThePickedRowsOrNothingWhenDenied() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<List<ContactInfo>>()
        val listener = object : ContactUtil.IContactListener {
            override fun onContactResult(list: List<ContactInfo>) { results += list }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // With the permission granted, selectContact goes straight to the phone picker, opened for
        // a result with ACTION_PICK on the phone-number content type.
        ContactUtil.selectContact(activity, null, listener)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        assertEquals("vnd.android.cursor.dir/phone_v2", picker.type)
        // The result data points into the provider registered here, so ContactUtil reads its rows
        // from PickedContacts.
        Robolectric.setupContentProvider(PickedContacts::class.java, "picked.contacts")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.contacts/data/1")))

        // In the second round the permission is denied and a rationale is due. selectContact then
        // requests the permission, and answerPermissions denies that last request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true)
        ContactUtil.selectContact(activity, null, listener)
        HostSupport.answerPermissions(activity, PackageManager.PERMISSION_DENIED)

        // One callback per round: the two picked contacts, then an empty list for the denied
        // request.
        assertEquals(listOf(listOf(ContactInfo("张三", "13800001111"), ContactInfo("李四", "13922223333")), emptyList<ContactInfo>()), results)
    }

    @Test
    fun deviceIdIsAStableMd5OfTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The cached id lives in a static field. Clearing it makes the next get compute the id
        // instead of returning the cached copy; after a second clearing the id is still the same.
        val memory = DeviceIdUtil::class.java.getDeclaredField("memoryDeviceId").apply { isAccessible = true }
        memory.set(null, null)
        val id = DeviceIdUtil.get()
        // The id is 32 lowercase hex digits, the shape of an MD5 digest, and equals what
        // generateDeviceId produces.
        assertTrue(id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(DeviceIdUtil.generateDeviceId(), id)
        assertEquals(id, DeviceIdUtil.get())
        memory.set(null, null)
        assertEquals(id, DeviceIdUtil.get())

        DeviceIdUtil.setDeviceIdInterceptor(object : DeviceIdUtil.IDeviceIdInterceptor {
            override fun canGetDeviceId() = false
        })
        // An interceptor that refuses makes get return an empty string. The interceptor is static,
        // so it is reset to null to keep it out of later tests.
        assertEquals("", DeviceIdUtil.get())
        DeviceIdUtil.setDeviceIdInterceptor(null)
    }

    @Test
    fun activeTimeIsPostedOnlyWithAPlausibleClockAndAtMostEveryTwentyMinutes() {
        val posted = Collections.synchronizedList(mutableListOf<Long>())
        val subscription = RxBus.getInstance().toFlowable(ActiveHelper.AppActiveInfoEvent::class.java).subscribe { posted += it.time }
        val packageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // With lastUpdateTime 30 days after the current clock, start posts nothing within half a
        // second.
        packageInfo.lastUpdateTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)
        ActiveRecordUtil.start()
        Thread.sleep(500)
        assertTrue(posted.isEmpty())

        packageInfo.lastUpdateTime = System.currentTimeMillis()
        // With lastUpdateTime at the current time, start posts. The test waits up to 3 s for the
        // first post, then 2.5 s more to show that no second post follows.
        ActiveRecordUtil.start()
        val deadline = System.currentTimeMillis() + 3000
        while (posted.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(2500)
        assertEquals(1, posted.size)
        val stored = app.getSharedPreferences("active_record", 0).getLong("key_active", 0)
        assertTrue(stored > 0 && stored <= posted[0])

        (ActiveRecordUtil::class.java.getDeclaredField("disposable").apply { isAccessible = true }.get(ActiveRecordUtil) as Disposable).dispose()
        subscription.dispose()
    }

    @Test
    fun weakGivesBackWhatWasSet() {
        val holder = WeakHolder()
        val value = Any()
        holder.value = value
        assertSame(value, holder.value)
        holder.value = null
        assertNull(holder.value)
    }
}
