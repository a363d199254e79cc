/*
 * Holds a settings record made of nullable strings plus two nested objects, ParameterCustomPop and
 * ParameterRate, and makes the whole tree Parcelable. Writing goes field by field and hands each
 * nested object to its own writeToParcel through writeParcelable. Reading mirrors that order and
 * rebuilds the nested objects through their own CREATOR. Values such as refreshRate or
 * nbDaysWithoutInterstitial are kept as strings, so any parsing into numbers is left to callers.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Parameter() :Parcelable
{
    var refreshRate:String? = null
    var restartDelay:String? = null
    var admobID:String? = null
    var nbDaysWithoutInterstitial:String? = null
    var oddsClicAndroid:String? = null
    var oddsClicIOS:String? = null
    var showBanner:String? = null
    var showInterstitial:String? = null
    var intertitialCapping:String? = null
    var showNativ:String? = null
    var callBookmakersWs:String? = null

    var informationPop:ParameterCustomPop? = null
    var rateInvitation:ParameterRate? = null

    var showTaboola:String? = null
    var adProvider:String? = null
    var showBookmakersOffer:String? = null

    constructor(parcel: Parcel) : this() {
        refreshRate = parcel.readString()
        restartDelay = parcel.readString()
        admobID = parcel.readString()
        nbDaysWithoutInterstitial = parcel.readString()
        oddsClicAndroid = parcel.readString()
        oddsClicIOS = parcel.readString()
        showBanner = parcel.readString()
        showInterstitial = parcel.readString()
        intertitialCapping = parcel.readString()
        showNativ = parcel.readString()
        callBookmakersWs = parcel.readString()
        // readParcelable needs a class loader that can find the nested class; if null was written
        // for informationPop or rateInvitation, the field comes back as null rather than as an
        // empty object.
        informationPop = parcel.readParcelable(ParameterCustomPop::class.java.classLoader)
        rateInvitation = parcel.readParcelable(ParameterRate::class.java.classLoader)
        showTaboola = parcel.readString()
        adProvider = parcel.readString()
        showBookmakersOffer = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(refreshRate)
        parcel.writeString(restartDelay)
        parcel.writeString(admobID)
        parcel.writeString(nbDaysWithoutInterstitial)
        parcel.writeString(oddsClicAndroid)
        parcel.writeString(oddsClicIOS)
        parcel.writeString(showBanner)
        parcel.writeString(showInterstitial)
        parcel.writeString(intertitialCapping)
        parcel.writeString(showNativ)
        parcel.writeString(callBookmakersWs)
        // writeParcelable puts each nested object's class name ahead of its fields, so each one
        // takes a span of variable length; this pair must stay between callBookmakersWs and
        // showTaboola to line up with the constructor.
        parcel.writeParcelable(informationPop, flags)
        parcel.writeParcelable(rateInvitation, flags)
        parcel.writeString(showTaboola)
        parcel.writeString(adProvider)
        parcel.writeString(showBookmakersOffer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Parameter> {
        override fun createFromParcel(parcel: Parcel): Parameter {
            return Parameter(parcel)
        }

        override fun newArray(size: Int): Array<Parameter?> {
            return arrayOfNulls(size)
        }
    }
}
