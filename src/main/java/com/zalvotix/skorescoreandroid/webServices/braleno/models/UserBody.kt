/*
 * Holds a nullable numeric id plus ten nullable string fields and parcels them. The write and read
 * sequences follow the same order of eleven fields, so a new field must be added at the same
 * position in both.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class UserBody() : Parcelable {

    var id: Int? = null

    var tok_id: String? = null

    var tok_date: String? = null

    var tok_date_update: String? = null

    var tok_device: String? = null

    var tok_app_version: String? = null

    var tok_loc: String? = null

    var decal_time: String? = null

    var tok_bin_type_notif: String? = null

    var bad_return: String? = null

    var first_bad_return: String? = null

    constructor(parcel: Parcel) : this() {
        // id uses readValue because it is a nullable Int. writeValue tags the value type, so a
        // null id is written as a null marker and read back as null instead of 0.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        tok_id = parcel.readString()
        tok_date = parcel.readString()
        tok_date_update = parcel.readString()
        tok_device = parcel.readString()
        tok_app_version = parcel.readString()
        tok_loc = parcel.readString()
        decal_time = parcel.readString()
        tok_bin_type_notif = parcel.readString()
        bad_return = parcel.readString()
        first_bad_return = parcel.readString()
    }

    /**
     * writeString accepts null, so none of the string fields needs a default value before
     * parcelling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(tok_id)
        parcel.writeString(tok_date)
        parcel.writeString(tok_date_update)
        parcel.writeString(tok_device)
        parcel.writeString(tok_app_version)
        parcel.writeString(tok_loc)
        parcel.writeString(decal_time)
        parcel.writeString(tok_bin_type_notif)
        parcel.writeString(bad_return)
        parcel.writeString(first_bad_return)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBody> {
        override fun createFromParcel(parcel: Parcel): UserBody {
            return UserBody(parcel)
        }

        override fun newArray(size: Int): Array<UserBody?> {
            return arrayOfNulls(size)
        }
    }

}
