/*
 * Carries thirteen nullable text fields for a place's street and administrative details, and
 * writes them into an Android Parcel so the object can be passed between components. The secondary
 * constructor and writeToParcel work as a pair that must agree on field order, and CREATOR
 * connects the framework to that constructor.
 */
package com.beldavia.core.enity

import android.os.Parcel
import android.os.Parcelable

class MyAdInfo(
    // 街道
    var street: String? = null,
    // 街道号码
    var street_number: String? = null,
    var adcode: String? = null,
    var name: String? = null,

    var nation: String? = null,
    var nation_code: String? = null,
    var province: String? = null,
    var province_code: String? = null,
    var city: String? = null,
    var city_code: String? = null,
    var district: String? = null,
    var district_code: String? = null,
    var phone_area_code: String? = null
) : Parcelable {
    /**
     * Reads by position, in exactly the order writeToParcel writes; adding or reordering a
     * property without changing both sides shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street)
        parcel.writeString(street_number)
        parcel.writeString(adcode)
        parcel.writeString(name)
        parcel.writeString(nation)
        parcel.writeString(nation_code)
        parcel.writeString(province)
        parcel.writeString(province_code)
        parcel.writeString(city)
        parcel.writeString(city_code)
        parcel.writeString(district)
        parcel.writeString(district_code)
        parcel.writeString(phone_area_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field by reflection, and naming the companion CREATOR
     * provides it; newArray returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<MyAdInfo> {
        override fun createFromParcel(parcel: Parcel): MyAdInfo {
            return MyAdInfo(parcel)
        }

        override fun newArray(size: Int): Array<MyAdInfo?> {
            return arrayOfNulls(size)
        }
    }

}
