/*
 * Numbers tennis periods: sets one to five take codes 1 to 5, and the end is 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodTennis {

    /**
     * Constant for Periods
     */
    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_END = 6
}
