/*
 * Holds three nullable string ids and lets Android carry them between components as a Parcelable.
 * writeToParcel writes the strings in a fixed order, the Parcel constructor reads them back in
 * that order, and CREATOR routes unparceling to that constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class QuinteFav() : Parcelable {

    var id: String? = null

    var id_user: String? = null

    var id_notif: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        id_user = parcel.readString()
        id_notif = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(id_user)
        parcel.writeString(id_notif)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuinteFav> {
        override fun createFromParcel(parcel: Parcel): QuinteFav {
            return QuinteFav(parcel)
        }

        override fun newArray(size: Int): Array<QuinteFav?> {
            return arrayOfNulls(size)
        }
    }

}
