// Stand-in for the Taboola ad SDK, which no registry serves here: it shows an empty placement
// and fetches nothing.
package com.taboola.android

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** An empty view, so it measures 0 high in the container it is added to. */
class TBLClassicUnit internal constructor(context: Context) : FrameLayout(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    /** Does nothing: the unit stays empty and its listener is never called. */
    fun fetchContent() = Unit
}
