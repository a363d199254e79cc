// Stand-in for the Taboola ad SDK, which no registry serves here: it shows an empty placement
// and fetches nothing.
package com.taboola.android

object Taboola {

    /** Does nothing: the stand-in contacts no server. */
    fun init(publisherInfo: TBLPublisherInfo) = Unit

    fun getClassicPage(pageUrl: String, pageType: String): TBLClassicPage = TBLClassicPage()
}
