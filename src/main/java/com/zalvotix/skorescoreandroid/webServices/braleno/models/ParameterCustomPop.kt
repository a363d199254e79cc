/*
 * Holds six nullable strings that Parameter nests as informationPop, and makes them Parcelable so
 * Parameter can carry them through writeParcelable and readParcelable. The constructor reads the
 * fields in the same order writeToParcel writes them.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class ParameterCustomPop() : Parcelable
{
    var information:String? = null
    var informationLink:String? = null
    var informationFrequency:String? = null
    var informationId:String? = null
    var informationImg:String? = null
    var informationAd:String? = null

    // Since every field is a String, a mismatch between this order and writeToParcel would raise
    // no error; it would shift values into the wrong fields, for example putting the link into
    // information.
    constructor(parcel: Parcel) : this() {
        information = parcel.readString()
        informationLink = parcel.readString()
        informationFrequency = parcel.readString()
        informationId = parcel.readString()
        informationImg = parcel.readString()
        informationAd = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(information)
        parcel.writeString(informationLink)
        parcel.writeString(informationFrequency)
        parcel.writeString(informationId)
        parcel.writeString(informationImg)
        parcel.writeString(informationAd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParameterCustomPop> {
        override fun createFromParcel(parcel: Parcel): ParameterCustomPop {
            return ParameterCustomPop(parcel)
        }

        override fun newArray(size: Int): Array<ParameterCustomPop?> {
            return arrayOfNulls(size)
        }
    }
}
