// Stand-in for the Taboola ad SDK, which no registry serves here: it shows an empty placement
// and fetches nothing.
package com.taboola.android.listeners

/** Callbacks with empty defaults; the stand-in never invokes them, as nothing is fetched. */
abstract class TBLClassicListener {

    open fun onAdReceiveSuccess() = Unit

    open fun onAdReceiveFail(error: String?) = Unit
}
