// Stand-in for the AATKit (AddApptr) ad SDK, which no registry serves here: it shows an empty
// placement and fetches nothing.
package com.intentsoftware.addapptr

enum class BannerPlacementSize {
    Banner320x53
}
