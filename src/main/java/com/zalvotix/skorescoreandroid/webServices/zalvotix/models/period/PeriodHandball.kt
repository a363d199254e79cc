/*
 * Numbers handball periods in playing order, from PERIOD_FIST_HALF_TIME at 1 through half time,
 * second half, extra time and penalties to the end at 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodHandball {

    /**
     * Constant for Periods
     */
    const val PERIOD_FIST_HALF_TIME = 1
    const val PERIOD_HALF_TIME = 2
    const val PERIOD_SECOND_HALF_TIME = 3
    const val PERIOD_EXTRA_TIME = 4
    const val PERIOD_PENALTY = 5
    const val PERIOD_END = 6
}
