/*
 * Maps a JSON object whose keys are numeric strings onto four nullable Boolean flags through Gson,
 * and carries those flags across Android components as a Parcelable. Gson fills each field by its
 * SerializedName key, and parceling then writes and reads the fields in the same fixed order.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Menu() : Parcelable
{
    @SerializedName("10")
    @Expose
    var betclic: Boolean? = null

    @SerializedName("20")
    @Expose
    var zeturf: Boolean? = null

    @SerializedName("26")
    @Expose
    var pmuFR:Boolean? = null

    @SerializedName("102")
    @Expose
    var pmu:Boolean? = null

    constructor(parcel: Parcel) : this() {
        // readValue restores the type tag that writeValue stored, so null stays distinct from
        // false, and the safe cast leaves the field null if the stored value is not a Boolean.
        betclic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        zeturf = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pmuFR = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pmu = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(betclic)
        parcel.writeValue(zeturf)
        parcel.writeValue(pmuFR)
        parcel.writeValue(pmu)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            return Menu(parcel)
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }
}
