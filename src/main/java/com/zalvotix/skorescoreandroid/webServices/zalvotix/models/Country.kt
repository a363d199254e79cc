/*
 * Gson model of a country with its counts, competitions and ranking data. Only id, name, order and
 * imageURL survive parcelling, and the Parcel constructor reads them in writeToParcel's order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Country : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("order")
    @Expose
    var order: Int = 0

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    @SerializedName("nbEvents")
    @Expose
    var nbEvents: Int = 0
        private set

    @SerializedName("nbLiveEvents")
    @Expose
    var nbLiveEvents: Int = 0
        private set

    @SerializedName("nbTips")
    @Expose
    var nbTips: Int = 0
        private set

    @SerializedName("competitions")
    @Expose
    var competitions: List<Competition>? = null

    @SerializedName("isCompetition")
    @Expose
    var isCompetition: Boolean? = null

    /**
     * Comes from the capitalised JSON key Ranking; Gson matches keys by case, so this flag and the
     * ranking object below are separate fields.
     */
    @SerializedName("Ranking")
    @Expose
    private var hasRankingCompetition: Int = 0

    @SerializedName("ranking")
    @Expose
    var rankingCompetition: RankingCompetition? = null
        private set

    constructor() {}

    /**
     * Counts, competitions, isCompetition and both ranking fields are not parcelled, so they keep
     * their defaults.
     */
    constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.name = `in`.readString()
        this.order = `in`.readInt()
        this.imageURL = `in`.readString()
    }

    /**
     * Has ranking competition boolean.
     *
     * @return the boolean
     */
    fun hasRankingCompetition(): Boolean {
        // Only 1 counts as true; 0, 2 or any other value gives false.
        return hasRankingCompetition == 1
    }

    /**
     * The order of writes must match the reads in the Parcel constructor, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.name)
        dest.writeInt(this.order)
        dest.writeString(this.imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Country> = object : Parcelable.Creator<Country> {
            override fun createFromParcel(source: Parcel): Country {
                return Country(source)
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }
}
