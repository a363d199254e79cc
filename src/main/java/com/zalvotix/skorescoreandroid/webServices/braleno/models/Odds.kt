/*
 * Pairs a bookmaker id with an odd value, both kept as nullable strings, and makes the pair
 * Parcelable. The parcel constructor reads bookId then odd, the order writeToParcel writes them,
 * so a round trip restores both fields.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Odds() : Parcelable
{
    var bookId:String? = null
    var odd:String? = null

    constructor(parcel: Parcel) : this() {
        bookId = parcel.readString()
        odd = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(odd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Odds> {
        override fun createFromParcel(parcel: Parcel): Odds {
            return Odds(parcel)
        }

        override fun newArray(size: Int): Array<Odds?> {
            return arrayOfNulls(size)
        }
    }
}
