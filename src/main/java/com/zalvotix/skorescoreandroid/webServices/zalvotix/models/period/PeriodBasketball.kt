/*
 * Numbers basketball periods in playing order, with half time as 3 between the second and third
 * quarters, extra time 6 and end 7.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodBasketball {

    /**
     * Constant for Periods
     */
    const val PERIOD_FIRST_QUARTER_TIME = 1
    const val PERIOD_SECOND_QUARTER_TIME = 2
    const val PERIOD_HALF_TIME = 3
    const val PERIOD_THIRD_QUARTER_TIME = 4
    const val PERIOD_FOURTH_QUARTER_TIME = 5
    const val PERIOD_EXTRA_TIME = 6
    const val PERIOD_END = 7
}
