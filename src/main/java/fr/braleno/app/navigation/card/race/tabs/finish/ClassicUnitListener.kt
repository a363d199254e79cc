/*
 * Ad-load callback listener that keeps the base behaviour and logs at info level whether loading
 * succeeded or failed, including the error text.
 */
package fr.braleno.app.navigation.card.race.tabs.finish

import android.util.Log

import com.taboola.android.listeners.TBLClassicListener

class ClassicUnitListener internal constructor() : TBLClassicListener() {

    override fun onAdReceiveSuccess() {
        super.onAdReceiveSuccess()
        Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
    }

    override fun onAdReceiveFail(error: String?) {
        super.onAdReceiveFail(error)
        Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
    }
}
