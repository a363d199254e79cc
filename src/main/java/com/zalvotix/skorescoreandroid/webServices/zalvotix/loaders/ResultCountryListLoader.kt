/*
 * Declares a mutable holder: a nullable Country, two counts that start at zero, and two nullable
 * Int-to-Int maps.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country

class ResultCountryListLoader {

    class Container {
        var country: Country? = null
        var nbEvents: Int = 0
        var nbLives: Int = 0
        var nbCompetitionDetailEvents: Map<Int, Int>? = null
        var nbCompetitionDetailLiveEvents: Map<Int, Int>? = null
    }

}
