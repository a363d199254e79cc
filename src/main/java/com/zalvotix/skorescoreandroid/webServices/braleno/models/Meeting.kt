/*
 * Data holder for a race meeting that can be written to and rebuilt from a Parcel. Every field is
 * nullable, and the parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Meeting() : Parcelable {

    var id: Long? = null

    var meetingNumber: Int? = null

    // Racecourse name and id
    var raceName: String? = null

    var raceId: Long? = null

    var datetime: String? = null

    var raceCount: Int? = null

    var disciplineName: String? = null

    // Parcel
    constructor(parcel: Parcel) : this() {
        // readValue and writeValue store a type tag, so a null number survives the round trip; the
        // safe cast leaves the field null if the value read is not a Long.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        meetingNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        raceName = parcel.readString()
        raceId = parcel.readValue(Long::class.java.classLoader) as? Long
        datetime = parcel.readString()
        raceCount = parcel.readValue(Int::class.java.classLoader) as? Int
        disciplineName = parcel.readString()
    }

    // Same order as the parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(meetingNumber)
        parcel.writeString(raceName)
        parcel.writeValue(raceId)
        parcel.writeString(datetime)
        parcel.writeValue(raceCount)
        parcel.writeString(disciplineName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable unmarshalling looks up the companion named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Meeting> {
        override fun createFromParcel(parcel: Parcel): Meeting {
            return Meeting(parcel)
        }

        override fun newArray(size: Int): Array<Meeting?> {
            return arrayOfNulls(size)
        }
    }
}
