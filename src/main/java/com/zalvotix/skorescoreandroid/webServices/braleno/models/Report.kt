/*
 * Groups bet lists under one bookmaker id and race id. The Parcel constructor must read fields in
 * the exact order writeToParcel writes them.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Report : Parcelable {
    var bookmakerId: Long? = null

    var raceId: Long? = null

    var bets: List<Bet>? = null

    var betsTypes: List<BetType>? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // writeValue tags the type, so a null id comes back as null. The as? cast yields null if
        // another type was stored.
        bookmakerId = parcel.readValue(Long::class.java.classLoader) as? Long
        raceId = parcel.readValue(Long::class.java.classLoader) as? Long
        // createTypedArrayList returns null when a null list was written, so it never becomes an
        // empty list.
        bets = parcel.createTypedArrayList(Bet.CREATOR)
        betsTypes = parcel.createTypedArrayList(BetType.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(bookmakerId)
        parcel.writeValue(raceId)
        parcel.writeTypedList(bets)
        parcel.writeTypedList(betsTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Report> {
        override fun createFromParcel(parcel: Parcel): Report {
            return Report(parcel)
        }

        override fun newArray(size: Int): Array<Report?> {
            return arrayOfNulls(size)
        }
    }

}
