// Stand-in for the Taboola ad SDK, which no registry serves here: it shows an empty placement
// and fetches nothing.
package com.taboola.android

import android.content.Context
import com.taboola.android.listeners.TBLClassicListener

class TBLClassicPage internal constructor() {

    /** Returns an empty unit; [listener] is never called, as nothing is fetched. */
    fun build(
        context: Context,
        placementName: String,
        mode: String,
        placementType: Int,
        listener: TBLClassicListener
    ): TBLClassicUnit = TBLClassicUnit(context)
}
