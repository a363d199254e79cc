/*
 * Holds four nullable strings that Parameter nests as rateInvitation, and makes them Parcelable so
 * Parameter's writeParcelable and readParcelable can carry them. Reading and writing walk the
 * fields in the same fixed order. Counts such as nbDays stay as strings, and any conversion to
 * numbers happens outside this class.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class ParameterRate() : Parcelable
{
    var nbDays:String? = null
    var nbVideos:String? = null
    var nbAppOppening:String? = null
    var ratingInvitation:String? = null

    constructor(parcel: Parcel) : this() {
        nbDays = parcel.readString()
        nbVideos = parcel.readString()
        nbAppOppening = parcel.readString()
        ratingInvitation = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nbDays)
        parcel.writeString(nbVideos)
        parcel.writeString(nbAppOppening)
        parcel.writeString(ratingInvitation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParameterRate> {
        override fun createFromParcel(parcel: Parcel): ParameterRate {
            return ParameterRate(parcel)
        }

        override fun newArray(size: Int): Array<ParameterRate?> {
            return arrayOfNulls(size)
        }
    }
}
