/*
 * Keeps a shared list of Bookmaker records and looks them up either by the fixed id constants or
 * by the bannerInList flag. Every lookup returns null until bookmakerList is assigned, and also
 * when no entry matches.
 */
package fr.braleno.app.manager

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker

class BookmakerManager {

    companion object {
        val instance = BookmakerManager()

        var pmu: Long = 102
        var pmuFr: Long = 26
        var betclic: Long = 10
        var zeturf: Long = 20
        var leTurf: Long = 42
        var genyBet: Long = 47
    }

    var bookmakerList: List<Bookmaker>? = null

    fun getPMU(): Bookmaker? { return getBookmaker(pmu ) }
    fun getPMUFR(): Bookmaker? { return getBookmaker(pmuFr) }
    fun getBetclic(): Bookmaker? { return getBookmaker(betclic) }
    fun getZeturf(): Bookmaker? { return getBookmaker(zeturf) }
    fun getLeTurf(): Bookmaker? { return getBookmaker(leTurf) }
    fun getGenybet(): Bookmaker? { return getBookmaker(genyBet ) }

    /**
     * return@forEach only moves on to the next element, so the whole list is scanned. The null
     * check keeps the first match, so with ids [10, 20, 10] a lookup of 10 returns the first
     * entry.
     */
    fun getBookmaker(id: Long): Bookmaker? {
        var bookmakerData: Bookmaker? = null
        bookmakerList?.forEach { bookmaker ->
            if (bookmakerData == null && bookmaker.id == id) {
                bookmakerData = bookmaker
                return@forEach
            }
        }
        return bookmakerData
    }

    /**
     * Uses the same first-match scan and picks the earliest bookmaker whose bannerInList is
     * exactly true. A null or false value does not match.
     */
    fun getBookmakerForBanner(): Bookmaker? {
        var bookmakerData: Bookmaker? = null
        bookmakerList?.forEach { bookmaker ->
            if (bookmakerData == null && bookmaker.bannerInList == true) {
                bookmakerData = bookmaker
                return@forEach
            }
        }
        return bookmakerData
    }
}
