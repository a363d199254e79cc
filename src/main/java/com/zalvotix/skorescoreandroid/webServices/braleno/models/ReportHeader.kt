/*
 * Carries display strings and an optional numeric bet value for one report header, parcelled field
 * by field in a fixed order.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class ReportHeader : Parcelable {
    var title: String? = null

    var subTitle: String? = null

    var type: String? = null

    var subType: String? = null

    var image: String? = null

    var betValue: Double? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        subTitle = parcel.readString()
        type = parcel.readString()
        subType = parcel.readString()
        image = parcel.readString()
        // Uses readValue rather than readDouble so that null is kept. A plain double has no way to
        // mark a missing value.
        betValue = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(type)
        parcel.writeString(subType)
        parcel.writeString(image)
        // This field is written last, so it must also stay last in the Parcel constructor.
        parcel.writeValue(betValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportHeader> {
        override fun createFromParcel(parcel: Parcel): ReportHeader {
            return ReportHeader(parcel)
        }

        override fun newArray(size: Int): Array<ReportHeader?> {
            return arrayOfNulls(size)
        }
    }

}
