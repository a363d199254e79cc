// Stand-in for the AATKit (AddApptr) ad SDK, which no registry serves here: it shows an empty
// placement and fetches nothing.
package com.intentsoftware.addapptr

import android.content.Context

object AATKit {

    /** Callbacks the app implements; the stand-in never invokes them, as no ad rules are fetched. */
    interface Delegate {
        fun aatkitObtainedAdRules(fromTheServer: Boolean)
        fun aatkitUnknownBundleId()
    }

    private var context: Context? = null

    /** Keeps the application context for the placements' views; starts nothing. */
    fun init(configuration: AATKitConfiguration) {
        context = configuration.application
    }

    /** Null until [init] has run, otherwise a placement whose view stays empty. */
    fun createStickyBannerPlacement(name: String, size: BannerPlacementSize): StickyBannerPlacement? =
        context?.let { StickyBannerPlacement(it) }

    /** Null until [init] has run, otherwise a placement that never has an ad. */
    fun createFullscreenPlacement(name: String): FullscreenPlacement? =
        context?.let { FullscreenPlacement() }

    /** Would open the consent screen of the SDK's consent provider; the stand-in has none. */
    fun editConsent() {
    }
}
