/*
 * Fragment that only inflates the loader_fragment layout.
 */
package fr.braleno.app.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import fr.braleno.app.R

/**
 * Progress indicator shown in R.id.main_loader while a screen loads.
 */
class LoaderFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.loader_fragment, container, false)
    }
}
