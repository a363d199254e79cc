/*
 * Carries one bet's ids, type, subtype, combination and odds between Android components as a
 * Parcelable. The Parcel constructor reads the fields back in the same order writeToParcel writes
 * them, and CREATOR lets the framework rebuild instances and arrays by calling that constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Bet() : Parcelable {
    var id: Long? = null

    var raceId: Long? = null

    var bookmakerId: Long? = null

    var betType: BetType? = null

    var betSubType: String? = null

    var combination: String? = null

    var odds: Double? = null

    /**
     * Nullable numbers go through readValue with a safe cast, so a null written by writeValue
     * comes back as null rather than zero.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        raceId = parcel.readValue(Long::class.java.classLoader) as? Long
        bookmakerId = parcel.readValue(Long::class.java.classLoader) as? Long
        betType = parcel.readParcelable(BetType::class.java.classLoader)
        betSubType = parcel.readString()
        combination = parcel.readString()
        odds = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(raceId)
        parcel.writeValue(bookmakerId)
        // Adding or reordering a field here needs the same change in the Parcel constructor;
        // otherwise every later field is read from the wrong position.
        parcel.writeParcelable(betType, flags)
        parcel.writeString(betSubType)
        parcel.writeString(combination)
        parcel.writeValue(odds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bet> {
        override fun createFromParcel(parcel: Parcel): Bet {
            return Bet(parcel)
        }

        override fun newArray(size: Int): Array<Bet?> {
            return arrayOfNulls(size)
        }
    }
}
