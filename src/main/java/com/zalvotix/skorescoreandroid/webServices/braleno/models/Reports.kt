/*
 * The top-level report object, combining a list of headers, the per-bookmaker reports and a Menu,
 * and parcelling all three in order.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Reports : Parcelable {
    var reportHeader: List<ReportHeader>? = null

    var reports: ReportBookmaker? = null

    var menu : Menu? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // Reads the list with ReportHeader.CREATOR, which matches the writeTypedList call below.
        // The result stays null if the list was null when written.
        reportHeader = parcel.createTypedArrayList(ReportHeader.CREATOR)
        reports = parcel.readParcelable(ReportBookmaker::class.java.classLoader)
        menu = parcel.readParcelable(Menu::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(reportHeader)
        parcel.writeParcelable(reports, flags)
        parcel.writeParcelable(menu, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reports> {
        override fun createFromParcel(parcel: Parcel): Reports {
            return Reports(parcel)
        }

        override fun newArray(size: Int): Array<Reports?> {
            return arrayOfNulls(size)
        }
    }

}
