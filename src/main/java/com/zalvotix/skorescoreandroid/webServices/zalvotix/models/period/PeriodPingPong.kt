/*
 * Numbers ping pong periods: sets one to seven take codes 1 to 7, matching the set number, and the
 * end is 8.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodPingPong {

    /**
     * Constant for Periods
     */
    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_SET_6 = 6
    const val PERIOD_SET_7 = 7
    const val PERIOD_END = 8
}
