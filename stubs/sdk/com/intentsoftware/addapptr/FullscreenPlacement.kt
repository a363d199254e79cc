// Stand-in for the AATKit (AddApptr) ad SDK, which no registry serves here: it shows an empty
// placement and fetches nothing.
package com.intentsoftware.addapptr

/** Created by [AATKit.createFullscreenPlacement]; it never has an ad to show. */
class FullscreenPlacement internal constructor()
