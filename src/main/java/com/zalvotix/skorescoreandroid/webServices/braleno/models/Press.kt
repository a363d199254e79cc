/*
 * Holds one record tied to a race id, with a date, a newspaper name and eight nullable Int slots
 * from place1 to place8, and makes it Parcelable. The parcel constructor reads each value in the
 * order writeToParcel writes it. Numeric fields go through writeValue and readValue, so a missing
 * value comes back as null instead of becoming 0.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Press() : Parcelable
{
    var raceId:Long? = null
    var date:String? = null
    var newspaper:String? = null
    var place1:Int? = null
    var place2:Int? = null
    var place3:Int? = null
    var place4:Int? = null
    var place5:Int? = null
    var place6:Int? = null
    var place7:Int? = null
    var place8:Int? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns a boxed value tagged with its stored type: a raceId of 42 comes back
        // as 42L, and a null raceId stays null because the safe cast does not default it to 0.
        raceId = parcel.readValue(Long::class.java.classLoader) as? Long
        date = parcel.readString()
        newspaper = parcel.readString()
        place1 = parcel.readValue(Int::class.java.classLoader) as? Int
        place2 = parcel.readValue(Int::class.java.classLoader) as? Int
        place3 = parcel.readValue(Int::class.java.classLoader) as? Int
        place4 = parcel.readValue(Int::class.java.classLoader) as? Int
        place5 = parcel.readValue(Int::class.java.classLoader) as? Int
        place6 = parcel.readValue(Int::class.java.classLoader) as? Int
        place7 = parcel.readValue(Int::class.java.classLoader) as? Int
        place8 = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(raceId)
        parcel.writeString(date)
        parcel.writeString(newspaper)
        parcel.writeValue(place1)
        parcel.writeValue(place2)
        parcel.writeValue(place3)
        parcel.writeValue(place4)
        parcel.writeValue(place5)
        parcel.writeValue(place6)
        parcel.writeValue(place7)
        parcel.writeValue(place8)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Press> {
        override fun createFromParcel(parcel: Parcel): Press {
            return Press(parcel)
        }

        override fun newArray(size: Int): Array<Press?> {
            return arrayOfNulls(size)
        }
    }
}
