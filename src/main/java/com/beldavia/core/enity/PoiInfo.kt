/*
 * Describes a point of interest with an optional selection flag, text fields, two locations and
 * administrative details, and makes it Parcelable. The boxed values and adInfo go through
 * writeValue, which records a type tag and allows null, while both locations use writeParcelable.
 * The Parcel constructor reads them back in the same order.
 */
package com.beldavia.core.enity

import android.os.Parcel
import android.os.Parcelable

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * As a data class, equals and hashCode cover every property here, including isChecked, so toggling
 * the selection changes equality.
 */
data class PoiInfo(
    /**
     * 是否选中
     */
    var isChecked: Boolean? = false,
    var id: String? = null,
    /**
     * 标题
     */
    var title: String? = null,
    var address: String? = null,
    /**
     * 标志
     */
    var source: Int? = null,
    /**
     * 点击的实际位置
     */
    var selectLatLng: MyLatLng? = null,
    /**
     * poi的位置
     */
    var latLng: LatLng? = null,
    var distance: Double? = null,
    var adInfo: MyAdInfo? = null,
) : Parcelable {
    /**
     * Each as? cast yields null when the stored value was null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MyLatLng::class.java.classLoader),
        parcel.readParcelable(LatLng::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(MyAdInfo::class.java.classLoader) as? MyAdInfo
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isChecked)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(address)
        parcel.writeValue(source)
        parcel.writeParcelable(selectLatLng, flags)
        parcel.writeParcelable(latLng, flags)
        parcel.writeValue(distance)
        parcel.writeValue(adInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiInfo> {
        override fun createFromParcel(parcel: Parcel): PoiInfo {
            return PoiInfo(parcel)
        }

        override fun newArray(size: Int): Array<PoiInfo?> {
            return arrayOfNulls(size)
        }
    }


}
