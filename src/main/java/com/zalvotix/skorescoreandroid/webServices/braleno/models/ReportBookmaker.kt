/*
 * Holds up to four Report objects, each tied to a numeric JSON key, and parcels them as nested
 * Parcelables. Gson fills each field from the key named in its SerializedName, so a response
 * without that key leaves the field null.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportBookmaker() : Parcelable {

    @SerializedName("10")
    @Expose
    var reportBetclic: Report? = null

    @SerializedName("20")
    @Expose
    var reportZeturf: Report? = null

    @SerializedName("26")
    @Expose
    var reportPmuFR: Report? = null

    @SerializedName("102")
    @Expose
    var reportPmu: Report? = null

    /**
     * readParcelable returns null for a slot written from a null field, so a missing report stays
     * missing after the round trip.
     */
    constructor(parcel: Parcel) : this() {
        reportBetclic = parcel.readParcelable(Report::class.java.classLoader)
        reportZeturf = parcel.readParcelable(Report::class.java.classLoader)
        reportPmuFR = parcel.readParcelable(Report::class.java.classLoader)
        reportPmu = parcel.readParcelable(Report::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(reportBetclic, flags)
        parcel.writeParcelable(reportZeturf, flags)
        parcel.writeParcelable(reportPmuFR, flags)
        parcel.writeParcelable(reportPmu, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportBookmaker> {
        override fun createFromParcel(parcel: Parcel): ReportBookmaker {
            return ReportBookmaker(parcel)
        }

        override fun newArray(size: Int): Array<ReportBookmaker?> {
            return arrayOfNulls(size)
        }
    }

}
