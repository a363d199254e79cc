/*
 * Dialog for RecordDialogFragment whose back press first pops the fragment's child back stack,
 * decrementing its count when something was popped, and closes normally only when nothing was
 * popped.
 */
package fr.braleno.app.utils

import android.app.Dialog
import android.content.Context
import android.util.Log

class RecordDialog(context: Context, themeResId: Int, private val recordDialogFragment: RecordDialogFragment): Dialog(context, themeResId) {

    override fun onBackPressed() {
        try {
            if (recordDialogFragment.childFragmentManager.popBackStackImmediate()) {
                recordDialogFragment.decrementNbFragment()
            }
            else {
                super.onBackPressed()
            }
        }
        catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
    }
}
