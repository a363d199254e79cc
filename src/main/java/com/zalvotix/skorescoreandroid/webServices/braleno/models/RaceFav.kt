/*
 * Holds one race entry tied to a user, every field a nullable string, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the nine fields in a fixed order, and
 * the Parcel constructor reads them back in that same order, so both lists must change together.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class RaceFav() : Parcelable {

    var id: String? = null

    var id_user: String? = null

    var id_race: String? = null

    var id_notif: String? = null

    var date: String? = null

    var race_name: String? = null

    var is_quinte: String? = null

    var hippodrome: String? = null

    var is_finish: String? = null

    /**
     * Values are read by position. A field written as null comes back as null, and swapping two
     * reads would put one field's value into another without any error.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        id_user = parcel.readString()
        id_race = parcel.readString()
        id_notif = parcel.readString()
        date = parcel.readString()
        race_name = parcel.readString()
        is_quinte = parcel.readString()
        hippodrome = parcel.readString()
        is_finish = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(id_user)
        parcel.writeString(id_race)
        parcel.writeString(id_notif)
        parcel.writeString(date)
        parcel.writeString(race_name)
        parcel.writeString(is_quinte)
        parcel.writeString(hippodrome)
        parcel.writeString(is_finish)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RaceFav> {
        override fun createFromParcel(parcel: Parcel): RaceFav {
            return RaceFav(parcel)
        }

        override fun newArray(size: Int): Array<RaceFav?> {
            return arrayOfNulls(size)
        }
    }

}
