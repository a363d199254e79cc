/*
 * Gson model of one player's entry in a team composition: raw integer codes for line, goals,
 * assists, cards and substitutions, plus the linked players. Most setters are private, so values
 * come from Gson or from setNumber. movementType and cardType turn the raw codes into enums,
 * falling back to NONE. Parcelling carries only subPlayer, and writeToParcel and the Parcel
 * constructor must stay in the same order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The type Composition player.
 */
class CompositionPlayer : Parcelable {

    /**
     * The constructor argument is not kept as a property, so the enum cannot give back its code;
     * movementType does the mapping instead.
     */
    enum class Movement(movement: Int) {
        NONE(0),
        OUT(1),
        IN(2)
    }

    /**
     * Like Movement, the int is not stored; cardType maps codes to these constants.
     */
    enum class Card(type: Int) {
        NONE(0),
        YELLOW(1),
        RED(2),
        DOUBLE_YELLOW(3)
    }

    @SerializedName("line")
    @Expose
    var line: Int? = null
        private set

    @SerializedName("order")
    @Expose
    var order: Int = 0
        private set

    @SerializedName("number")
    @Expose
    var number: Int? = null
        private set

    @SerializedName("goal")
    @Expose
    var goal: Int? = null
        private set

    @SerializedName("assist")
    @Expose
    var assist: Int? = null
        private set

    @SerializedName("card")
    @Expose
    var card: Int? = null
        private set

    @SerializedName("movement")
    @Expose
    var movement: Int? = null
        private set

    @SerializedName("movementMinute")
    @Expose
    var movementMinute: Int? = null
        private set

    @SerializedName("player")
    @Expose
    var player: Player? = null
        private set

    /**
     * Unlike the other fields, the setter is public, so callers can attach a substitute after
     * parsing.
     */
    @SerializedName("subplayer")
    @Expose
    var subPlayer: Player? = null

    /**
     * Read from the JSON key reason; the companion's MISSING_REASON_ constants are named for such
     * codes.
     */
    @SerializedName("reason")
    @Expose
    var missingReason: Int? = null
        private set

    @SerializedName("role")
    @Expose
    var role: String? = null
        private set

    //================//
    // Constructor(s) //
    //================//

    constructor()
    /**
     * Reads only subPlayer, in the same order writeToParcel writes it; every other field keeps its
     * default.
     */
    constructor(`in`: Parcel) : this() {
        subPlayer = `in`.readParcelable(Player::class.java.classLoader)
    }

    /**
     * Public way to set number, because the property's own setter is private; it takes a non-null
     * Int.
     */
    fun setNumber(number: Int) {
        this.number = number
    }

    //==============//
    // Value getter //
    //==============//

    /**
     * Get movement type movement.
     *
     * @return the movement
     */
    val movementType: Movement
        get() = if (movement == null) {
            // A null code gives NONE, and so does any code outside 0 to 2; for example, 5 also
            // gives NONE.
            Movement.NONE
        } else when (movement) {
            0 -> Movement.NONE
            1 -> Movement.OUT
            2 -> Movement.IN
            else -> Movement.NONE
        }

    /**
     * Get card type card.
     *
     * @return the card
     */
    val cardType: Card
        get() = if (card == null) {
            // Null or unknown codes give NONE; for example, 3 gives DOUBLE_YELLOW and 7 gives
            // NONE.
            Card.NONE
        } else when (card) {
            0 -> Card.NONE
            1 -> Card.YELLOW
            2 -> Card.RED
            3 -> Card.DOUBLE_YELLOW
            else -> Card.NONE
        }

    //===============//
    // Parcelization //
    //===============//

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay in step with the Parcel constructor, which reads exactly this one value.
        dest.writeParcelable(subPlayer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    //========//
    // Static //
    //========//

    companion object {

        /**
         * Android finds this static field by name when it rebuilds instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CompositionPlayer> = object : Parcelable.Creator<CompositionPlayer> {
            override fun createFromParcel(`in`: Parcel): CompositionPlayer {
                return CompositionPlayer(`in`)
            }

            override fun newArray(size: Int): Array<CompositionPlayer?> {
                return arrayOfNulls(size)
            }
        }

        //===========//
        // Constants //
        //===========//

        /**
         * The constant MISSING_REASON_OTHER.
         */
        const val MISSING_REASON_OTHER = 0
        /**
         * The constant MISSING_REASON_INJURED.
         */
        const val MISSING_REASON_INJURED = 1
        /**
         * The constant MISSING_REASON_ILL.
         */
        const val MISSING_REASON_ILL = 2
        /**
         * The constant MISSING_REASON_YELLOW_CARD.
         */
        const val MISSING_REASON_YELLOW_CARD = 11
        /**
         * The constant MISSING_REASON_DOUBLE_YELLOW_CARD.
         */
        const val MISSING_REASON_DOUBLE_YELLOW_CARD = 12
        /**
         * The constant MISSING_REASON_RED_CARD.
         */
        const val MISSING_REASON_RED_CARD = 13
        /**
         * The constant MISSING_REASON_ON_LOAN.
         */
        const val MISSING_REASON_ON_LOAN = 21
    }
}
