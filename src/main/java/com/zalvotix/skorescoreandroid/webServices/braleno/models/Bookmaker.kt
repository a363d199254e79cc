/*
 * Holds a bookmaker's display data as nullable fields: ranking numbers, texts, platform links,
 * logo and colours, and banner and call-to-action settings. writeToParcel flattens every field
 * into a Parcel and the Parcel constructor reads them back in the same order. CREATOR gives the
 * framework a way to recreate single instances and arrays.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

import android.os.Parcel
import android.os.Parcelable

class Bookmaker() : Parcelable {
  var id: Long? = null

  var name: String? = null

  var order: Int? = null

  var score: Int? = null

  var bonus: String? = null

  var introText: String? = null

  var profileText: String? = null

  var urlAndroid: String? = null

  var urlIphone: String? = null

  var logo: String? = null

  var isEnabled: Boolean? = null

  var logoColor: String? = null

  var textColor: String? = null

  var bannerInList: Boolean? = null

  var cta1Text: String? = null

  var cta2Text: String? = null

  var bannerImage: String? = null

  /**
   * Int and Boolean fields use readValue with a safe cast, so null stays distinct from 0 or false,
   * while readString returns null when null was written.
   */
  constructor(parcel: Parcel) : this() {
    id = parcel.readValue(Long::class.java.classLoader) as? Long
    name = parcel.readString()
    order = parcel.readValue(Int::class.java.classLoader) as? Int
    score = parcel.readValue(Int::class.java.classLoader) as? Int
    bonus = parcel.readString()
    introText = parcel.readString()
    profileText = parcel.readString()
    urlAndroid = parcel.readString()
    urlIphone = parcel.readString()
    logo = parcel.readString()
    isEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    logoColor = parcel.readString()
    textColor = parcel.readString()
    bannerInList = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    cta1Text = parcel.readString()
    cta2Text = parcel.readString()
    bannerImage = parcel.readString()
  }

  /**
   * This write sequence is the format the constructor expects: a field inserted at different
   * positions in the two methods shifts every later read.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(id)
    parcel.writeString(name)
    parcel.writeValue(order)
    parcel.writeValue(score)
    parcel.writeString(bonus)
    parcel.writeString(introText)
    parcel.writeString(profileText)
    parcel.writeString(urlAndroid)
    parcel.writeString(urlIphone)
    parcel.writeString(logo)
    parcel.writeValue(isEnabled)
    parcel.writeString(logoColor)
    parcel.writeString(textColor)
    parcel.writeValue(bannerInList)
    parcel.writeString(cta1Text)
    parcel.writeString(cta2Text)
    parcel.writeString(bannerImage)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Bookmaker> {
    override fun createFromParcel(parcel: Parcel): Bookmaker {
      return Bookmaker(parcel)
    }

    /**
     * Returns an array of the requested size filled with nulls, for the framework to fill in.
     */
    override fun newArray(size: Int): Array<Bookmaker?> {
      return arrayOfNulls(size)
    }
  }
}
