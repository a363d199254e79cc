/*
 * Holds one win-loss record for a label, tournament type and season.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

class WinLoss {

    val label: String? = null

    val tournamentType: Int = 0

    val win: Int = 0

    val loss: Int = 0

    val ratio: Float? = null

    val titles: Int = 0

    val season: Int = 0

}
