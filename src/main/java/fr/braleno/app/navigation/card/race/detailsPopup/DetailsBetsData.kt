/*
 * Holds the drawable resource id and display label of one bet type shown in the details popup
 * list.
 */
package fr.braleno.app.navigation.card.race.detailsPopup

class DetailsBetsData(bet_logo: Int?, bet_name: String?) {

    var betLogo: Int? = null
    var betName: String? = null

    init {
        bet_logo?.let {
            this.betLogo = bet_logo
        }
        bet_name?.let {
            this.betName = bet_name
        }
    }
}
