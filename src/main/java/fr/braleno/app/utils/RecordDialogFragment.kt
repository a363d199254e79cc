/*
 * Full-screen dialog that stacks child fragments in one container. showFragment finds or shows the
 * single instance tagged TAG and replaces its content. A fragment passed before the view exists is
 * held and placed in onViewCreated. mNbFragment counts placed fragments and is saved across
 * recreation. RecordDialog's back press pops the stack and decrements the count.
 */
package fr.braleno.app.utils

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import fr.braleno.app.R

class RecordDialogFragment(): CustomDialogFragment() {

    /**
     * After three replaceFragment calls this is 3, with two entries on the child back stack, since
     * the first is not added to it.
     */
    private var mNbFragment: Int = 0
    private var mIsCreated: Boolean = false
    /**
     * Only the latest pending fragment is kept; one passed earlier, before the view existed, is
     * overwritten.
     */
    private var mFragment: Fragment? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return RecordDialog(requireContext(), theme, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which reads the resulting theme.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Braleno)
        savedInstanceState?.let {
            if (it.containsKey(nbFragKey)) {
                mNbFragment = it.getInt(nbFragKey, 0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.record_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsCreated = true
        val fragment = mFragment
        mFragment = null
        fragment?.let {
            replaceFragment(it)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        if (mIsCreated) {
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.record_fragment_container, fragment)
            // The first fragment stays off the back stack, so a back press while it shows closes
            // the dialog instead of leaving an empty container.
            if (mNbFragment > 0) {
                ft.addToBackStack(null)
            }
            ft.commitAllowingStateLoss()
            mNbFragment++
        }
        else {
            // Kept until the view exists
            mFragment = fragment
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(nbFragKey, mNbFragment)
        super.onSaveInstanceState(outState)
    }

    fun decrementNbFragment() {
        mNbFragment--
    }

    companion object {

        private val nbFragKey = "nbFrag"

        val TAG = RecordDialogFragment::class.java.name

        fun showFragment(fragmentManager: FragmentManager, fragment: Fragment) {
            try {
                // Reusing the instance already shown under TAG keeps a second dialog from opening.
                var recordDialogFragment = fragmentManager.findFragmentByTag(TAG) as? RecordDialogFragment
                if (recordDialogFragment == null) {
                    recordDialogFragment = RecordDialogFragment()
                    recordDialogFragment.show(fragmentManager, TAG)
                }
                // For a dialog just shown, the transaction has not run yet, so the fragment is
                // held until onViewCreated.
                recordDialogFragment.replaceFragment(fragment)
            }
            catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }
        }

    }

}
