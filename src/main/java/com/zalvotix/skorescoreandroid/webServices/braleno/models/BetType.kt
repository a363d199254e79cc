/*
 * Parcelable pair of a bet type's id and label, which Bet embeds through writeParcelable and
 * readParcelable using this CREATOR.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class BetType() : Parcelable {
    var id: Long? = null

    var label: String? = null

    /**
     * Reads id then label, matching writeToParcel's order, and readValue keeps a null id as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        label = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BetType> {
        override fun createFromParcel(parcel: Parcel): BetType {
            return BetType(parcel)
        }

        override fun newArray(size: Int): Array<BetType?> {
            return arrayOfNulls(size)
        }
    }
}
