package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

/**
 * Contains all game breakdowns specific to this sport.
 */
object PeriodSoccer {
    /**
     * Constant for periods
     */
    const val FIRST_HALF_TIME = 1
    const val HALF_TIME = 2
    const val SECOND_HALF_TIME = 3
    const val EXTRA_TIME = 4
    const val PENALTY = 5
    const val END = 6
}
