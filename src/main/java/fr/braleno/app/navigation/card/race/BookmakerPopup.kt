/*
 * Shows one bookmaker's name, intro text and bonus offer in a dialog, and opens the bookmaker's
 * Android link when the offer label is tapped. Callers create it through newInstance, which stores
 * the Bookmaker as a parcelable argument. onCreate reads that argument back, and onCreateView
 * inflates the layout and hands it to setUpUI to fill the labels. The
 * ParameterManager.showBookmakersOffer flag decides both whether the offer label is visible and
 * whether a tap does anything.
 */
package fr.braleno.app.navigation.card.race

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker

import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.CustomDialogFragment

class BookmakerPopup : CustomDialogFragment() {
    // DATA
    private var mBookmaker: Bookmaker? = null


    // LIFECYCLES
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments bundle, so instances must
        // come from newInstance. If the key is absent, mBookmaker stays null and setUpUI leaves
        // every label as the layout defines it.
        mBookmaker = requireArguments().getParcelable(bookmakerKey)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bookmaker_popup, container, false)
        this.setUpUI(view)
        return view
    }


    // UI
    private fun setUpUI(view: View) {
        // INIT
        val nameLabel = view.findViewById<TextView>(R.id.bookmaker_name)
        val descLabel = view.findViewById<TextView>(R.id.bookmaker_description)
        val offerLabel = view.findViewById<TextView>(R.id.bookmaker_offers)

        // SETUP UI
        if (mBookmaker != null) {
            if (mBookmaker?.name != null) {
                nameLabel.text = mBookmaker!!.name
            }
            if (mBookmaker?.introText != null) {
                descLabel.text = mBookmaker!!.introText
            }
            if (mBookmaker?.bonus != null) {
                // The offer sentence needs both bonus and name, because it names the bookmaker
                // after the bonus. If only the bonus is set, the label keeps its layout text.
                if (mBookmaker?.name != null) {
                    val builder: StringBuilder = StringBuilder()
                    builder.append("   Profitez d'un bonus de ").append(mBookmaker!!.bonus).append(" sur ").append(mBookmaker!!.name).append("   ")
                    offerLabel.text =
                        builder
                }
            }

            // Opens the bookmaker's Android offer link when offers are enabled
            offerLabel.setOnClickListener {
                // The flag is read at tap time, not when the view was built. The null context
                // check stops requireContext from throwing after the fragment is detached.
                if (context != null && ParameterManager.showBookmakersOffer) {
                    if (mBookmaker?.urlAndroid != null) {
                        val uri =
                            Uri.parse(mBookmaker!!.urlAndroid)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // startActivity throws ActivityNotFoundException when no app can handle
                        // the URI. Catching it keeps a bad link from crashing the app; the error
                        // is only logged and reported.
                        try {
                            requireContext().startActivity(intent)
                        } catch (e : Exception) {
                            Log.e("BRALENO","",e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }

            // Visibility is set only inside the non-null bookmaker branch. With no bookmaker, the
            // label keeps its layout visibility.
            if (ParameterManager.showBookmakersOffer) {
                offerLabel.visibility = View.VISIBLE
            } else {
                offerLabel.visibility = View.GONE
            }
        }
    }


    companion object {
        val TAG: String = BookmakerPopup::class.java.name

        /**
         * The same key is used to write the argument in newInstance and to read it in onCreate.
         */
        private const val bookmakerKey = "bookmakerKey"

        fun newInstance(bookmaker : Bookmaker): BookmakerPopup {
            val fragment = BookmakerPopup()
            val args = Bundle()
            args.putParcelable(bookmakerKey, bookmaker)
            fragment.arguments = args
            return fragment
        }
    }
}
