/*
 * Robolectric tests of the permission layer: PermissionActivity's result, APermission's request,
 * self-check, special-permission and settings flows, and AbsActivity's request on creation. setUp
 * fixes READ_CONTACTS as granted and ACCESS_FINE_LOCATION as denied, so every test reasons from
 * that split. Dialog answers go back through HostSupport.answerPermissions, and the shared
 * listener records each outcome in heard so their order can be asserted.
 */
package com.beldavia.core.permission

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_CONTACTS
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.beldavia.core.activity.PermissionActivity
import com.beldavia.core.activity.base.AbsActivity
import com.beldavia.core.enity.PoiInfo
import com.wellatra.library.groups.common.CommonLibrary
import com.youdao.hlyd.HostSupport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * Names the permissions AbsActivity should ask for from the companion field, so one test can vary
 * them between activities.
 */
class NamingActivity : AbsActivity() {
    override fun onRequestPermissions(): Array<String>? = named

    companion object {
        /**
         * Shared by every instance; set it before building each activity.
         */
        var named: Array<String>? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    private val app = HostSupport.freshApp()
    /**
     * Each callback adds "<outcome> [permissions]", so the sequence compares as plain strings.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : ICheckRequestPermissionsListener {
        override fun onPermissionDenied(refusedPermissions: Array<out String>) { heard += "denied " + refusedPermissions.toList() }
        override fun onPermissionGranted(permissions: Array<out String>) { heard += "granted " + permissions.toList() }
        override fun onPermissionShouldRationale(permissions: Array<out String>) { heard += "rationale " + permissions.toList() }
    }

    @Before
    fun setUp() {
        CommonLibrary.init(app)
        shadowOf(app).grantPermissions(READ_CONTACTS)
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
    }

    private fun answer(activity: Activity, vararg results: Int) = HostSupport.answerPermissions(activity, *results)

    /**
     * setup() drives the activity through creation and resume, so its request or finish has
     * happened by the time it returns.
     */
    private fun permissionActivity(vararg permissions: String) = Robolectric.buildActivity(PermissionActivity::class.java,
        Intent(app, PermissionActivity::class.java).putExtra("permissions", permissions).putExtra("targetObj", PoiInfo(id = "poi"))).setup().get()

    @Test
    fun permissionActivityReturnsWhatWasRefused() {
        // Everything held: it finishes at once with RESULT_OK, no refused list and the same
        // target.
        val granted = permissionActivity(READ_CONTACTS)
        assertTrue(granted.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(granted).resultCode)
        assertFalse(shadowOf(granted).resultIntent.hasExtra("refusedPermissions"))
        assertEquals("poi", shadowOf(granted).resultIntent.getParcelableExtra<PoiInfo>("targetObj")!!.id)

        val denied = permissionActivity(READ_CONTACTS, ACCESS_FINE_LOCATION)
        // The held permission is filtered out; only the missing one reaches the dialog.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), shadowOf(denied).lastRequestedPermission.requestedPermissions)
        assertFalse(denied.isFinishing)
        // A denial finishes it, returning the refused permission beside the target.
        answer(denied, PERMISSION_DENIED)
        assertTrue(denied.isFinishing)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), shadowOf(denied).resultIntent.getStringArrayExtra("refusedPermissions"))
        assertEquals("poi", shadowOf(denied).resultIntent.getParcelableExtra<PoiInfo>("targetObj")!!.id)

        // With nothing to ask it also finishes at once, with no refused list.
        val empty = permissionActivity()
        assertTrue(empty.isFinishing)
        assertFalse(shadowOf(empty).resultIntent.hasExtra("refusedPermissions"))
    }

    @Test
    fun checkAndRequestReportsGrantDenialAndBlock() {
        // Requests below show up on this activity's shadow.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        APermission.getInstance().checkAndRequestPermissions(arrayOf(READ_CONTACTS), listener)
        // A held permission is reported granted with no dialog.
        assertNull(shadowOf(activity).lastRequestedPermission)

        APermission.getInstance().checkAndRequestPermissions(arrayOf(READ_CONTACTS, ACCESS_FINE_LOCATION), listener)
        // For a mixed set only the missing permission is asked, and granting it reports that one
        // alone.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        answer(activity, PERMISSION_GRANTED)

        // While the system would still show a rationale, a denial is reported as plain denied.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        APermission.getInstance().checkAndRequestPermissions(arrayOf(ACCESS_FINE_LOCATION), listener)
        answer(activity, PERMISSION_DENIED)

        // With no rationale, the first denial is reported as rationale; the repeat request after
        // the pause ends as plain denied.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false)
        APermission.getInstance().checkAndRequestPermissions(arrayOf(ACCESS_FINE_LOCATION), listener)
        answer(activity, PERMISSION_DENIED)
        APermission.getInstance().checkAndRequestPermissions(arrayOf(ACCESS_FINE_LOCATION), listener)
        Thread.sleep(310)
        answer(activity, PERMISSION_DENIED)

        val contacts = "[$READ_CONTACTS]"
        val location = "[$ACCESS_FINE_LOCATION]"
        // One outcome per request, five in all, in call order.
        assertEquals(listOf("granted $contacts", "granted $location", "denied $location", "rationale $location", "denied $location"), heard)
    }

    @Test
    fun selfPermissionChecks() {
        val aPermission = APermission.getInstance()
        assertTrue(aPermission.hasSelfPermissions(READ_CONTACTS))
        // hasSelfPermissions needs every listed permission, while hasSelfPermissionsV2 returns the
        // ones missing.
        assertFalse(aPermission.hasSelfPermissions(READ_CONTACTS, ACCESS_FINE_LOCATION))
        assertEquals(listOf(ACCESS_FINE_LOCATION), aPermission.hasSelfPermissionsV2(READ_CONTACTS, ACCESS_FINE_LOCATION))
        // An empty result array is not success, as with a dialog interrupted before any answer.
        assertFalse(aPermission.verifyPermissions(intArrayOf()))
        // One denied entry among grants is enough to fail.
        assertFalse(aPermission.verifyPermissions(intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED)))
        assertTrue(aPermission.verifyPermissions(intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED)))
    }

    @Test
    fun specialPermissionOpensItsScreenAndReportsOnReturn() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val special = object : ICheckRequestSpecialPermissionsListener {
            override fun onPermissionGranted(specialPermission: SpecialPermission) { results += "granted $specialPermission" }
            override fun onPermissionDenied(specialPermission: SpecialPermission) { results += "denied $specialPermission" }
        }
        // The settings screen opens in both overlay states, and the outcome follows the setting
        // even though each return carries RESULT_CANCELED.
        for (canDraw in listOf(true, false)) {
            ShadowSettings.setCanDrawOverlays(canDraw)
            // hasSelfSpecialPermissions follows the overlay setting directly.
            assertEquals(canDraw, APermission.getInstance().hasSelfSpecialPermissions(SpecialPermission.SYSTEM_ALERT))
            APermission.getInstance().checkAndRequestSpecialPermission(SpecialPermission.SYSTEM_ALERT, special)
            val opened = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.action)
            // The screen targets this package through a package: URI.
            assertEquals(Uri.parse("package:" + app.packageName), opened.intent.data)
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        }
        assertEquals(listOf("granted SYSTEM_ALERT", "denied SYSTEM_ALERT"), results)
    }

    @Test
    fun settingsScreensOpenForThisPackage() {
        // Without a listener the screens are started from the application, so their intents appear
        // on the app's shadow.
        APermission.getInstance().goToAppDetail()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, detail.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), detail.data)
        APermission.getInstance().goToDrawOverPermission()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var backs = 0
        val back = object : ISystemAppDetailListener {
            override fun back() { backs++ }
        }
        // With a listener they start for a result from the activity, and each return, cancelled or
        // not, counts one back.
        APermission.getInstance().goToAppDetail2(back)
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.action)
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        APermission.getInstance().goToDrawOverPermission2(back)
        val overlay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null)
        // Two screens, one back each.
        assertEquals(2, backs)

        // A plain activity has no fragment to take the result; a new task would cancel it at once.
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        APermission.getInstance().goToAppDetail2(back)
        // The bitwise and isolates the flag, so 0 means it was started without a new task.
        assertEquals(0, shadowOf(plain).nextStartedActivityForResult.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun absActivityAsksOnlyForWhatIsMissing() {
        // Contacts is held and location is not, so only location should be asked for on creation.
        NamingActivity.named = arrayOf(READ_CONTACTS, ACCESS_FINE_LOCATION)
        val asking = Robolectric.buildActivity(NamingActivity::class.java).setup().get()
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), shadowOf(asking).lastRequestedPermission.requestedPermissions)
        assertEquals(39423, shadowOf(asking).lastRequestedPermission.requestCode)

        NamingActivity.named = arrayOf(READ_CONTACTS)
        // Nothing is asked when every named permission is held, nor when the list is null.
        assertNull(shadowOf(Robolectric.buildActivity(NamingActivity::class.java).setup().get()).lastRequestedPermission)
        NamingActivity.named = null
        assertNull(shadowOf(Robolectric.buildActivity(NamingActivity::class.java).setup().get()).lastRequestedPermission)
    }
}
