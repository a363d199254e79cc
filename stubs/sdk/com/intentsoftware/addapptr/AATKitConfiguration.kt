// Stand-in for the AATKit (AddApptr) ad SDK, which no registry serves here: it shows an empty
// placement and fetches nothing.
package com.intentsoftware.addapptr

import android.app.Application

class AATKitConfiguration(internal val application: Application) {

    /** Kept but never called back: the stand-in obtains no ad rules. */
    var delegate: AATKit.Delegate? = null

    /** A no-op: the stand-in has no debug menu to open on a shake. */
    fun setUseDebugShake(enabled: Boolean) = Unit
}
