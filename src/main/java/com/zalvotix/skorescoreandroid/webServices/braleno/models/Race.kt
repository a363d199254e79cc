/*
 * Holds one race's data: its schedule, bet-type flags, tips, nested meeting, reports, press and
 * horses. It also offers read-only checks built on those fields, and it can be passed through
 * Android Parcels. The helper methods only inspect fields: getDisciplineFullName reads discipline,
 * and the has* checks scan the horses list. The Parcel constructor and writeToParcel have to
 * handle the fields in exactly the same sequence, because a Parcel stores values by position and
 * not by name. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Race() : Parcelable {

    var id: Long? = null

    var dateTime: String? = null

    var raceNumber: Int? = null

    var raceName: String? = null

    var distance: Int? = null

    var dotation: String? = null

    var typeTrack: String? = null

    var conditions: String? = null

    var typeBet: String? = null

    var tipNotice: String? = null

    var tipRanking: String? = null

    var quinte: String? = null

    var quarte: String? = null

    var meetingId: Long? = null

    var isNocturne: Boolean? = null
    var isBetDuo: Boolean? = null
    var isBetTrio: Boolean? = null
    var isBetDuoOrder: Boolean? = null
    var isBetTrioOrder: Boolean? = null
    var isBetTierceQuarteQuinte: Boolean? = null

    var isBet2of4: Boolean? = null
    var isBetClassicTierce: Boolean? = null
    var isBetMulti: Boolean? = null
    var isBetQuadrio: Boolean? = null

    var isBetQuarte: Boolean? = null

    var isBetPick5: Boolean? = null

    var ranking: String? = null

    var metatitle: String? = null

    var metakeywords: String? = null

    var metadescription: String? = null

    // Object fields
    var meeting: Meeting? = null
    var reports: List<Report>? = null
    var press: List<Press>? = null

    // ZEturf Tips
    var zeturfTipNotice: String? = null
    var zeturfTipRanking: String? = null

    var base: Int? = null

    var crush: Int? = null

    var poker: Int? = null

    var regret: Int? = null

    var allocationDetail: String? = null

    var discipline: String? = null

    var finishState: String? = null

    var isCassockAvailable: String? = null

    var horses: List<Horse>? = null

    var horsesStartedCount: Int? = null

    // Util
    fun getDisciplineFullName(): String {
        // Maps a one-letter code to a label with exact, case-sensitive matches. For example, "P"
        // gives "Plat" and "A" gives "Trot attelé", while "p", "X" or a null discipline fall
        // through to the empty string.
        discipline?.let { disciplineValue ->
            if (disciplineValue.equals("H")) return "Haies"
            if (disciplineValue.equals("S")) return "Steeple"
            if (disciplineValue.equals("C")) return "Cross"
            if (disciplineValue.equals("P")) return "Plat"
            if (disciplineValue.equals("M")) return "Trot monté"
            if (disciplineValue.equals("A")) return "Trot attelé"
        }
        // Reached for a null discipline or any code other than the six above, so callers never
        // receive null.
        return ""
    }

    fun hasHorsesNote(): Boolean {
        // The return inside forEach exits the whole method, because forEach is inlined. The first
        // horse with a non-null, non-empty shortNote ends the scan with true. A blank note such as
        // " " still counts. A null or empty horses list yields false.
        horses?.forEach { horse ->
            if (horse.shortNote != null && !horse.shortNote.equals("")) {
                return true
            }
        }
        return false
    }

    fun hasPMUOdds(): Boolean {
        // Delegates to each horse's own check and stops at the first horse that answers true. A
        // null or empty horses list yields false.
        horses?.forEach { horse ->
            if (horse.hasPMUOdds()) {
                return true
            }
        }
        return false
    }

    fun hasPMUFROdds(): Boolean {
        // Same early-exit scan as hasPMUOdds, using each horse's hasPMUFROdds.
        horses?.forEach { horse ->
            if (horse.hasPMUFROdds()) {
                return true
            }
        }
        return false
    }

    fun hasBetclicOdds(): Boolean {
        // Same early-exit scan, using each horse's hasBetclicOdds.
        horses?.forEach { horse ->
            if (horse.hasBetclicOdds()) {
                return true
            }
        }
        return false
    }

    fun hasZeturfOdds(): Boolean {
        // Same early-exit scan, using each horse's hasZeturfOdds.
        horses?.forEach { horse ->
            if (horse.hasZeturfOdds()) {
                return true
            }
        }
        return false
    }

    // Parcel
    constructor(parcel: Parcel) : this() {
        // Nullable numbers and booleans go through writeValue/readValue, which store a type tag,
        // so null survives the round trip. The as? cast turns a value of any unexpected type into
        // null instead of throwing.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        dateTime = parcel.readString()
        raceNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        raceName = parcel.readString()
        distance = parcel.readValue(Int::class.java.classLoader) as? Int
        dotation = parcel.readString()
        typeTrack = parcel.readString()
        conditions = parcel.readString()
        typeBet = parcel.readString()
        tipNotice = parcel.readString()
        tipRanking = parcel.readString()
        quinte = parcel.readString()
        quarte = parcel.readString()
        meetingId = parcel.readValue(Long::class.java.classLoader) as? Long

        // Every bet flag is a nullable Boolean, so each one keeps three states (true, false,
        // unset) across parcelling.
        isNocturne = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetDuo = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetTrio = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetDuoOrder = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetTrioOrder = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetTierceQuarteQuinte = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

        isBet2of4 = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetClassicTierce = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetMulti = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBetQuadrio = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

        isBetQuarte = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

        isBetPick5 = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

        ranking = parcel.readString()

        metatitle = parcel.readString()

        metakeywords = parcel.readString()

        metadescription = parcel.readString()

        // Object fields
        meeting = parcel.readParcelable(Meeting::class.java.classLoader)
        // Pairs with writeTypedList. A null list is written as length -1 and comes back as null,
        // while an empty list comes back as an empty ArrayList.
        reports = parcel.createTypedArrayList(Report.CREATOR)
        press = parcel.createTypedArrayList(Press.CREATOR)

        // ZEturf Tips
        zeturfTipNotice = parcel.readString()
        zeturfTipRanking = parcel.readString()

        base = parcel.readValue(Int::class.java.classLoader) as? Int
        crush = parcel.readValue(Int::class.java.classLoader) as? Int
        poker = parcel.readValue(Int::class.java.classLoader) as? Int
        regret = parcel.readValue(Int::class.java.classLoader) as? Int

        allocationDetail = parcel.readString()

        discipline = parcel.readString()

        finishState = parcel.readString()

        isCassockAvailable = parcel.readString()

        // Relies on Horse.CREATOR reading exactly what Horse wrote for each element. Otherwise
        // every field after this one is misread.
        horses = parcel.createTypedArrayList(Horse.CREATOR)

        // Last read. It must stay aligned with the final write in writeToParcel.
        horsesStartedCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write here mirrors a read in the Parcel constructor, in the same position. To add a
        // field, insert it at the same place in both methods, or every later field shifts.
        parcel.writeValue(id)
        parcel.writeString(dateTime)
        parcel.writeValue(raceNumber)
        parcel.writeString(raceName)
        parcel.writeValue(distance)
        parcel.writeString(dotation)
        parcel.writeString(typeTrack)
        parcel.writeString(conditions)
        parcel.writeString(typeBet)
        parcel.writeString(tipNotice)
        parcel.writeString(tipRanking)
        parcel.writeString(quinte)
        parcel.writeString(quarte)
        parcel.writeValue(meetingId)

        parcel.writeValue(isNocturne)
        parcel.writeValue(isBetDuo)
        parcel.writeValue(isBetTrio)
        parcel.writeValue(isBetDuoOrder)
        parcel.writeValue(isBetTrioOrder)
        parcel.writeValue(isBetTierceQuarteQuinte)

        parcel.writeValue(isBet2of4)
        parcel.writeValue(isBetClassicTierce)
        parcel.writeValue(isBetMulti)
        parcel.writeValue(isBetQuadrio)

        parcel.writeValue(isBetQuarte)

        parcel.writeValue(isBetPick5)

        parcel.writeString(ranking)

        parcel.writeString(metatitle)

        parcel.writeString(metakeywords)

        parcel.writeString(metadescription)

        // Object fields
        parcel.writeParcelable(meeting, flags)
        // Each element is written through its own writeToParcel. The list type must match the
        // CREATOR used on the read side.
        parcel.writeTypedList(reports)
        parcel.writeTypedList(press)

        // ZEturf Tips
        parcel.writeString(zeturfTipNotice)
        parcel.writeString(zeturfTipRanking)

        parcel.writeValue(base)
        parcel.writeValue(crush)
        parcel.writeValue(poker)
        parcel.writeValue(regret)

        parcel.writeString(allocationDetail)

        parcel.writeString(discipline)

        parcel.writeString(finishState)

        parcel.writeString(isCassockAvailable)

        // Serialises every horse inline, so a long field list makes the parcel size grow with each
        // runner.
        parcel.writeTypedList(horses)

        parcel.writeValue(horsesStartedCount)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Race> {
        // Race states
        var RACE_STATE_ANNULEE = "Annulée"
        /**
         * These are mutable vars on the companion, shared by all instances, and reached as
         * Race.RACE_STATE_PROVISOIRE and so on.
         */
        var RACE_STATE_PROVISOIRE = "Arrivée provisoire"
        var RACE_STATE_OFFICIELLE = "Arrivée officielle"

        /**
         * Unparceling delegates to the secondary constructor, which reads the fields in
         * writeToParcel order.
         */
        override fun createFromParcel(parcel: Parcel): Race {
            return Race(parcel)
        }

        /**
         * Returns an array of nulls. Android fills the slots itself when it unparcels Race arrays.
         */
        override fun newArray(size: Int): Array<Race?> {
            return arrayOfNulls(size)
        }
    }
}
