/*
 * Base dialog fragment that adds itself in a transaction committed while allowing state loss, so
 * showing it after the host saved its state does not throw; other errors are logged.
 */
package fr.braleno.app.utils

import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class CustomDialogFragment : DialogFragment() {

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss() //use this instead of ft.commit();
        }
        catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
    }
}
