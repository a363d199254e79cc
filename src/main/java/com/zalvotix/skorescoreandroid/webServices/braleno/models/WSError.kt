/*
 * Holds an error's type, title, detail and optional status code as a Parcelable, writing and
 * reading them in the same order.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class WSError : Parcelable {

    var type: String? = null

    var title: String? = null

    var detail: String? = null

    /**
     * Nullable so that a missing code stays distinct from any number. It is parcelled with
     * writeValue so that null survives the round trip.
     */
    var statusCode: Int? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        title = parcel.readString()
        detail = parcel.readString()
        statusCode = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(detail)
        parcel.writeValue(statusCode)
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WSError> {
        override fun createFromParcel(parcel: Parcel): WSError {
            return WSError(parcel)
        }

        override fun newArray(size: Int): Array<WSError?> {
            return arrayOfNulls(size)
        }
    }

}
