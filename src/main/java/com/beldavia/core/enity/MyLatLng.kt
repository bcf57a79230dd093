/*
 * Extends the Tencent map LatLng with three optional string forms of latitude, longitude and
 * altitude, and parcels them after the base coordinates. Both restore paths first consume the base
 * LatLng data, then read the three strings in the order writeToParcel appended them.
 */
package com.beldavia.core.enity

import android.os.Parcel
import android.os.Parcelable

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class MyLatLng : LatLng {
    constructor() : super()
    constructor(latitude: Double, longitude: Double) : super(latitude, longitude)
    constructor(latitude: Double, longitude: Double, altitude: Double) : super(
        latitude,
        longitude,
        altitude
    )

    constructor(parcel: Parcel) : super(parcel) {
        latitudeStr = parcel.readString()
        longitudeStr = parcel.readString()
        altitudeStr = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(latitudeStr)
        parcel.writeString(longitudeStr)
        parcel.writeString(altitudeStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyLatLng> {
        override fun createFromParcel(parcel: Parcel): MyLatLng {
            // The base part is rebuilt through LatLng's own creator, which returns a plain LatLng,
            // so its coordinates are copied into a new MyLatLng.
            val parcelable = LatLng.CREATOR.createFromParcel(parcel)
            val myLatLng = MyLatLng(parcelable.latitude, parcelable.longitude, parcelable.altitude)
            myLatLng.latitudeStr = parcel.readString()
            myLatLng.longitudeStr = parcel.readString()
            myLatLng.altitudeStr = parcel.readString()
            return myLatLng
        }

        override fun newArray(size: Int): Array<MyLatLng?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These are set separately from the numeric coordinates, and every constructor leaves them
     * null.
     */
    var latitudeStr: String? = null
    var longitudeStr: String? = null
    var altitudeStr: String? = null
}
