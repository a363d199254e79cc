/*
 * Gson model of a favourite competition that Android can also pass as a Parcelable. Gson fills
 * each field from the JSON key named in its SerializedName annotation, even though the fields are
 * vals with defaults. Expose marks them for a Gson instance that skips unmarked fields. The
 * companion CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompetitionFav : Parcelable {

    @SerializedName("callId")
    @Expose
    val callId: Int = 0

    @SerializedName("country")
    @Expose
    val countryFav: Country? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("participantList")
    @Expose
    val participantList: List<Team>? = null

    /**
     * Private, like order and imageURL, so only Gson reads or writes these three.
     */
    @SerializedName("id")
    @Expose
    private val id: Int = 0

    @SerializedName("order")
    @Expose
    private val order: Int = 0

    @SerializedName("imageURL")
    @Expose
    private val imageURL: String? = null

    protected constructor(`in`: Parcel) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CompetitionFav> = object : Parcelable.Creator<CompetitionFav> {
            override fun createFromParcel(`in`: Parcel): CompetitionFav {
                return CompetitionFav(`in`)
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<CompetitionFav?> {
                return arrayOfNulls(size)
            }
        }
    }
}
