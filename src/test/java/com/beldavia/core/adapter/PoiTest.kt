/*
 * Robolectric tests for the search-result adapter, parcel round trips of the location entities,
 * search parameters, an SDK field read, soft-keyboard helpers and density conversions. The poi()
 * factory builds rows that differ only in source, distance and checked flag.
 */
package com.beldavia.core.adapter

import android.app.Activity
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.view.inputmethod.InputMethodManager
import com.beldavia.R
import com.beldavia.core.adapter.viewholder.SearchPoiItemViewHolder
import com.beldavia.core.enity.MyAdInfo
import com.beldavia.core.enity.MyLatLng
import com.beldavia.core.enity.MySearchParams
import com.beldavia.core.enity.PoiInfo
import com.beldavia.core.tools.InputMethodUtil
import com.beldavia.core.tools.ReflectUtil
import com.ralralor.AppUtils
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PoiTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Id and title end in the distance, so rows stay distinct; the address starts with the same
     * text as adInfo.city.
     */
    private fun poi(source: Int, distance: Double?, checked: Boolean = false) = PoiInfo(checked, "id$distance", "标题$distance",
        "北京市海淀区中关村", source, MyLatLng(1.0, 2.0), LatLng(3.0, 4.0), distance, MyAdInfo(city = "北京市"))

    @Test
    fun adapterShowsRowsAndForwardsSearchClicks() {
        val adapter = SearchPoiAdapter(context, true)
        val clicked = mutableListOf<PoiInfo>()
        adapter.setOnItemClickListener(object : SearchPoiAdapter.POnItemClickListener {
            override fun onItemClick(pItem: PoiInfo) { clicked += pItem }
        })
        val items = listOf(poi(0, 50.0, checked = true), poi(1, 350.0, checked = true), poi(1, 2500.0))
        adapter.submitList(items)
        // Each row is built the way a RecyclerView would: create by its view type, then bind at
        // its position.
        val rows = items.indices.map { i ->
            adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }
        }
        fun SearchPoiItemViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()
        fun SearchPoiItemViewHolder.shows(id: Int) = itemView.findViewById<View>(id).visibility == View.VISIBLE
        // Subtitles are distance text, " . ", then the address without its city prefix; 50 m
        // expects the within-100m wording, 350 keeps metres with one decimal, 2500 becomes 2.5km.
        assertEquals(listOf("100m内 . 海淀区中关村", "350.0m . 海淀区中关村", "2.5km . 海淀区中关村"), rows.map { it.text(R.id.subTitle) })
        assertEquals(items.map { it.title }, rows.map { it.text(R.id.title) })
        // Row 1 is checked too yet expects no icon, so only the checked source-0 row shows one.
        assertEquals(listOf(true, false, false), rows.map { it.shows(R.id.checkedIcon) })
        // The separator shows on every row but the last.
        assertEquals(listOf(true, true, false), rows.map { it.shows(R.id.sep) })
        // source 0 keeps its subtitle beside the title, the others put it on its own line
        assertEquals(listOf(LinearLayout.HORIZONTAL, LinearLayout.VERTICAL, LinearLayout.VERTICAL),
            rows.map { (it.itemView.findViewById<View>(R.id.subTitle).parent as LinearLayout).orientation })
        // Only the last two rows are expected to reach the listener; the source-0 row does not
        // forward clicks.
        rows.forEach { it.itemView.performClick() }
        assertEquals(items.drop(1), clicked)
    }

    /**
     * Rewinds to position 0 so the creator reads from the start, and recycles only after the
     * object is built.
     */
    private fun <T> roundTrip(value: android.os.Parcelable, creator: android.os.Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun entitiesSurviveAParcel() {
        val full = poi(1, 12.5, checked = true).apply {
            selectLatLng = MyLatLng(1.5, 2.5, 3.5).apply { latitudeStr = "1.5"; longitudeStr = "2.5"; altitudeStr = "3.5" }
            adInfo = MyAdInfo("街道", "1号", "110108", "名称", "中国", "156", "北京市", "110000", "北京市", "010", "海淀区", "110108", "010")
        }
        val back = roundTrip(full, PoiInfo.CREATOR)
        // Nested objects are compared field by field below, so they are nulled on both sides for
        // this top-level equality.
        assertEquals(full.copy(selectLatLng = null, adInfo = null), back.copy(selectLatLng = null, adInfo = null))
        val latLng = back.selectLatLng!!
        assertEquals(listOf(1.5, 2.5, 3.5, "1.5", "2.5", "3.5"),
            listOf(latLng.latitude, latLng.longitude, latLng.altitude, latLng.latitudeStr, latLng.longitudeStr, latLng.altitudeStr))
        val ad = back.adInfo!!
        // Thirteen values, listed in the order passed to MyAdInfo above, so each must come back in
        // its own field.
        assertEquals(listOf("街道", "1号", "110108", "名称", "中国", "156", "北京市", "110000", "北京市", "010", "海淀区", "110108", "010"),
            listOf(ad.street, ad.street_number, ad.adcode, ad.name, ad.nation, ad.nation_code, ad.province, ad.province_code,
                ad.city, ad.city_code, ad.district, ad.district_code, ad.phone_area_code))
        // A null checked flag with every other field defaulted must round-trip too.
        assertEquals(PoiInfo(null), roundTrip(PoiInfo(null), PoiInfo.CREATOR))
    }

    @Test
    fun searchParamsDropOrderByOnlyWhenAsked() {
        // true drops orderby; false and null keep it, so null behaves like false.
        assertFalse(MySearchParams(true).buildParameters().toString().contains("orderby"))
        assertTrue(MySearchParams(false).buildParameters().toString().contains("orderby"))
        assertTrue(MySearchParams(null).buildParameters().toString().contains("orderby"))
    }

    @Test
    fun townIdIsEmptyWhenTheSdkAreaHasNone() {
        // An SDK area with nothing set is expected to read back as an empty town id.
        assertEquals("", ReflectUtil.getTownIdReflect(Geo2AddressResultObject.ReverseAddressResult.AddressReference.Area()))
    }

    @Test
    fun softInputFollowsTheFocusedView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val edit = EditText(activity)
        activity.setContentView(edit)
        edit.requestFocus()
        ShadowLooper.idleMainLooper()
        shadowOf(activity).setCurrentFocus(edit)
        val imm = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        InputMethodUtil.showSoftInput(activity)
        assertTrue(imm.isSoftInputVisible)
        // Hiding through a different view leaves the keyboard up; hiding through the focused edit
        // closes it.
        InputMethodUtil.hiddenSoftInput(activity, EditText(activity))
        assertTrue(imm.isSoftInputVisible)
        InputMethodUtil.hiddenSoftInput(activity, edit)
        assertFalse(imm.isSoftInputVisible)
        // From the hidden state, the toggle is expected to show the keyboard once posted work has
        // run.
        InputMethodUtil.showOrHiddenSoftInput(activity)
        ShadowLooper.idleMainLooper()
        assertTrue(imm.isSoftInputVisible)
        InputMethodUtil.hiddenSoftInput(activity)
        assertFalse(imm.isSoftInputVisible)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun screenUnitsRoundByDensity() {
        // xxhdpi means density 3: 10.3 dp is 30.9 px, expected as 31, so results round to nearest.
        assertEquals(31, AppUtils.dp2px(context, 10.3f))
        // 35 px / 3 is about 11.67 dp, expected as 12, rounded rather than truncated.
        assertEquals(12, AppUtils.px2dp(context, 35f))
        // 360 dp × 3 gives 1080 px across and 640 dp × 3 gives 1920 px down.
        assertEquals(1080, AppUtils.getPhoneWidthPixels(context))
        assertEquals(1920, AppUtils.getPhoneHeightPixels(context))
    }
}
