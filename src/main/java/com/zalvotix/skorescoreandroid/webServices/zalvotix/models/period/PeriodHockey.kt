/*
 * Numbers hockey periods in playing order, with a rest code between each of the three periods, so
 * the third period is 5, then extra time 6, penalties 7 and end 8.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodHockey {

    /**
     * Constant for Periods
     */
    const val PERIOD_FIRST_THIRD_TIME = 1
    const val PERIOD_FIRST_REST = 2
    const val PERIOD_SECOND_THIRD_TIME = 3
    const val PERIOD_SECOND_REST = 4
    const val PERIOD_THIRD_THIRD_TIME = 5
    const val PERIOD_EXTRA_TIME = 6
    const val PERIOD_PENALTY = 7
    const val PERIOD_END = 8
}
