/*
 * Numbers rugby periods in playing order: first half 1, half time 2, second half 3, extra time 4,
 * penalties 5, end 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodRugby {

    /**
     * Constant for Periods
     */
    const val PERIOD_FIRST_HALF_TIME = 1
    const val PERIOD_HALF_TIME = 2
    const val PERIOD_SECOND_HALF_TIME = 3
    const val PERIOD_EXTRA_TIME = 4
    const val PERIOD_PENALTY = 5
    const val PERIOD_END = 6
}
