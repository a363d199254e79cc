/*
 * Holds app parameters as companion defaults, and init overwrites them from a Parameter object. A
 * field is replaced only when its source value is non-null. String flags become true only when
 * equal to "1", and numeric strings are parsed with Integer.parseInt. isInit becomes true only
 * after a non-null Parameter has been fully applied.
 */
package fr.braleno.app.manager

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Parameter
import com.zalvotix.skorescoreandroid.webServices.braleno.models.ParameterCustomPop

class ParameterManager {

    companion object {

        var isInit: Boolean = false

        var autoRefresh = 30

        var countOpenApp = 5

        /**
         * init never assigns this value, so it keeps 5.
         */
        var countOpenRace = 5

        var oddsClickEnabled: Boolean = false

        var showBanner: Boolean = true

        var showInterstitial: Boolean = true

        var countDaysWithoutInterstitial: Int = 1

        var interstitialCapping: Int = 3

        var showTaboola: Boolean = true

        var showBookmakersOffer: Boolean = false

        var informationPop: ParameterCustomPop? = null

        var adProvider = 1

        /**
         * A null data leaves every value, and isInit, unchanged. A non-numeric string in a parsed
         * field throws NumberFormatException, which leaves the earlier fields updated but the
         * later fields and isInit untouched. For example, a refreshRate of "45" sets autoRefresh
         * to 45.
         */
        fun init(data: Parameter?) {
            data?.let { parameter ->
                parameter.refreshRate?.let { refreshRate ->
                    autoRefresh = Integer.parseInt(refreshRate)
                }

                parameter.rateInvitation?.nbAppOppening?.let { nbAppOppening ->
                    countOpenApp =  Integer.parseInt(nbAppOppening)
                }

                // Any value other than "1", such as "true" or "0", turns the flag off.
                parameter.oddsClicAndroid?.let { oddsClick ->
                    oddsClickEnabled = oddsClick == "1"
                }

                parameter.showBanner?.let { showBanner ->
                    this.showBanner = showBanner == "1"
                }

                parameter.showInterstitial?.let { show ->
                    this.showInterstitial = show == "1"
                }

                parameter.nbDaysWithoutInterstitial?.let { value ->
                    this.countDaysWithoutInterstitial = Integer.parseInt(value)
                }

                parameter.intertitialCapping?.let { value ->
                    this.interstitialCapping = Integer.parseInt(value)
                }

                // Unlike the other fields, this one is stored as the object itself rather than
                // converted from a string.
                parameter.informationPop?.let { informationPop ->
                    this.informationPop = informationPop
                }

                parameter.showTaboola?.let {  showTaboola ->
                    this.showTaboola = showTaboola == "1"
                }

                parameter.adProvider?.let {  adProvider ->
                    this.adProvider = Integer.parseInt(adProvider)
                }

                parameter.showBookmakersOffer?.let {
                    this.showBookmakersOffer = it == "1"
                }

                this.isInit = true
            }
        }
    }

}
