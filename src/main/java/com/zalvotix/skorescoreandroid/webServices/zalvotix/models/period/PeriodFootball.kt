/*
 * Numbers football periods: quarters one to four are 1 to 4, extra time is 5, and the end is 7,
 * with no code 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodFootball {

    /**
     * Constant for Periods
     */
    const val PERIOD_FIRST_QUARTER_TIME = 1
    const val PERIOD_SECOND_QUARTER_TIME = 2
    const val PERIOD_THIRD_QUARTER_TIME = 3
    const val PERIOD_FOURTH_QUARTER_TIME = 4
    const val PERIOD_EXTRA_TIME = 5
    const val PERIOD_END = 7
}
