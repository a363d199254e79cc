// Stand-in for the AATKit (AddApptr) ad SDK, which no registry serves here: it shows an empty
// placement and fetches nothing.
package com.intentsoftware.addapptr

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class StickyBannerPlacement internal constructor(context: Context) {

    /** Always the same empty view, so it measures 0×0 wherever it is added. */
    val placementView: View? = FrameLayout(context)
}
