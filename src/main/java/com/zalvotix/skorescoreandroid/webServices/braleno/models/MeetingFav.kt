/*
 * Holds one favourite-meeting record as seven nullable strings and lets Android pass it between
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is what the platform calls to rebuild instances.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class MeetingFav() : Parcelable
{
    var id:String? = null
    var id_user:String? = null
    var id_meeting:String? = null
    var id_notif:String? = null
    var date:String? = null
    var hippodrome:String? = null
    var is_finish:String? = null

    // Reads must match writeToParcel field for field; since every field is a String, swapping two
    // lines would not fail but would silently move one value into the other field.
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        id_user = parcel.readString()
        id_meeting = parcel.readString()
        id_notif = parcel.readString()
        date = parcel.readString()
        hippodrome = parcel.readString()
        is_finish = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(id_user)
        parcel.writeString(id_meeting)
        parcel.writeString(id_notif)
        parcel.writeString(date)
        parcel.writeString(hippodrome)
        parcel.writeString(is_finish)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingFav> {
        override fun createFromParcel(parcel: Parcel): MeetingFav {
            return MeetingFav(parcel)
        }

        override fun newArray(size: Int): Array<MeetingFav?> {
            return arrayOfNulls(size)
        }
    }

}
