package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable
import fr.braleno.common.webServices.ServiceConfig

class Horse() : Parcelable {

    var number: Int? = null

    var name: String? = null

    var notStarted: Boolean? = null

    var notice: String? = null

    var zeturfComments: String? = null

    var shortNote: String? = null

    var url: String? = null

    // Infos
    var sex: String? = null

    var age: Int? = null

    var jockey: String? = null

    var trainer: String? = null

    var weight: String? = null

    var distance: Int? = null

    // Odds, named after the keys given to getOdd
    var cote13h: String? = null
    var cote13hWeb: String? = null
    var betclic_cote: String? = null
    var zeturf_cote: String? = null

    enum class Bookmaker {
        PMU, PMUFR, Betclic, ZEturf
    }

    // Util
    /**
     * Returns the odd stored under a key: "cote13h" (PMU), "cote13hWeb" (PMU.fr), "betclic_cote"
     * or "zeturf_cote". Any other key gives null.
     */
    fun getOdd(key: String): String? {
        return when (key) {
            "cote13h" -> cote13h
            "cote13hWeb" -> cote13hWeb
            "betclic_cote" -> betclic_cote
            "zeturf_cote" -> zeturf_cote
            else -> null
        }
    }

    /**
     * True when this bookmaker's odd is a number and no other bookmaker offers a higher one. Ties
     * are best for every tied bookmaker. "4,5" and "4.5" both read as 4.5.
     */
    fun isBestCote(bookmaker: Bookmaker): Boolean {
        val odd = oddValue(bookmaker) ?: return false
        return Bookmaker.values().all { (oddValue(it) ?: 0.0) <= odd }
    }

    private fun oddValue(bookmaker: Bookmaker): Double? {
        val odd = when (bookmaker) {
            Bookmaker.PMU -> cote13h
            Bookmaker.PMUFR -> cote13hWeb
            Bookmaker.Betclic -> betclic_cote
            Bookmaker.ZEturf -> zeturf_cote
        }
        return odd?.replace(',', '.')?.trim()?.toDoubleOrNull()
    }

    // A null or empty odd counts as no odds.
    fun hasPMUOdds(): Boolean = !cote13h.isNullOrEmpty()

    fun hasPMUFROdds(): Boolean = !cote13hWeb.isNullOrEmpty()

    fun hasBetclicOdds(): Boolean = !betclic_cote.isNullOrEmpty()

    fun hasZeturfOdds(): Boolean = !zeturf_cote.isNullOrEmpty()

    /**
     * One line of starter infos joined by " • ", e.g. "H5 • J. Name • E. Name • 57 kg". Trot
     * ("A" or "M", as in Race.getDisciplineFullName) shows the driver as "D." and the distance
     * in metres instead of the weight. Missing parts are left out.
     */
    fun getInfos(discipline: String?): String {
        val isTrot = discipline == "A" || discipline == "M"
        val infos = ArrayList<String>()
        val sexAge = (sex ?: "") + (age?.toString() ?: "")
        if (sexAge.isNotEmpty()) infos.add(sexAge)
        if (!jockey.isNullOrEmpty()) infos.add((if (isTrot) "D. " else "J. ") + jockey)
        if (!trainer.isNullOrEmpty()) infos.add("E. $trainer")
        if (isTrot) {
            distance?.let { infos.add("$it m") }
        } else if (!weight.isNullOrEmpty()) {
            infos.add("$weight kg")
        }
        return infos.joinToString(" • ")
    }

    // Parcel
    constructor(parcel: Parcel) : this() {
        number = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        notStarted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        notice = parcel.readString()
        zeturfComments = parcel.readString()
        shortNote = parcel.readString()
        url = parcel.readString()

        sex = parcel.readString()
        age = parcel.readValue(Int::class.java.classLoader) as? Int
        jockey = parcel.readString()
        trainer = parcel.readString()
        weight = parcel.readString()
        distance = parcel.readValue(Int::class.java.classLoader) as? Int

        cote13h = parcel.readString()
        cote13hWeb = parcel.readString()
        betclic_cote = parcel.readString()
        zeturf_cote = parcel.readString()
    }

    // Same order as the parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(number)
        parcel.writeString(name)
        parcel.writeValue(notStarted)
        parcel.writeString(notice)
        parcel.writeString(zeturfComments)
        parcel.writeString(shortNote)
        parcel.writeString(url)

        parcel.writeString(sex)
        parcel.writeValue(age)
        parcel.writeString(jockey)
        parcel.writeString(trainer)
        parcel.writeString(weight)
        parcel.writeValue(distance)

        parcel.writeString(cote13h)
        parcel.writeString(cote13hWeb)
        parcel.writeString(betclic_cote)
        parcel.writeString(zeturf_cote)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Horse> {
        // Cassock image base on the racing API, followed by "<racecourse id>/<yyyyMMdd>0/<race><horse>.gif"
        val URL_CASAQUE: String
            get() = ServiceConfig.baseURL + "casaque/"
        // Horse sheet base, followed by the horse url
        const val URL_HORESE_FICHE = "https://www.racing-site.example/"

        override fun createFromParcel(parcel: Parcel): Horse {
            return Horse(parcel)
        }

        override fun newArray(size: Int): Array<Horse?> {
            return arrayOfNulls(size)
        }
    }
}
