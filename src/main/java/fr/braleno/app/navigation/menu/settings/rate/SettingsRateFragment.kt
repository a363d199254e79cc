/*
 * Presents a full-screen rating dialog with good, middle and bad choices. The good choice opens
 * the app's store listing. The middle and bad choices hide the other choices and reveal a details
 * panel; that panel's refuse button restores all three choices and hides it again, and its accept
 * button opens a mail composer whose subject is pre-filled with user and device details. The only
 * state is the visibility of the four containers, held in the views and reset each time the view
 * is created.
 */
package fr.braleno.app.navigation.menu.settings.rate

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.utils.CustomDialogFragment

/** Fragment de la modal d'évaluation dans les réglages. */
class SettingsRateFragment: CustomDialogFragment() {

    // region ================================= ATTRIBUTS PUBLICS ====================================

    companion object {
        val TAG: String = SettingsRateFragment::class.java.name
        /**
         * Store page opened with ACTION_VIEW, so any installed app that handles this address can
         * show it.
         */
        val urlGooglePlay = "https://play.google.com/store/apps/details?id=fr.braleno.app"

        fun newInstance(): SettingsRateFragment {
            return SettingsRateFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        setHasOptionsMenu(false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_rate_fragment, container, false)
        val goBack = view.findViewById<View>(R.id.settings_rate_back)
        val containerGood = view.findViewById<LinearLayout>(R.id.settings_rate_good_container)
        val containerMiddle = view.findViewById<LinearLayout>(R.id.settings_rate_middle_container)
        val containerBad = view.findViewById<LinearLayout>(R.id.settings_rate_bad_container)
        val containerDetails = view.findViewById<View>(R.id.settings_rate_details_container)
        val btnSend = view.findViewById<View>(R.id.settings_rate_details_accept)
        val btnBack = view.findViewById<View>(R.id.settings_rate_details_refuse)

        // The panel starts hidden so that only the three choices are shown at first.
        containerDetails?.visibility = View.GONE

        goBack?.setOnClickListener { dismiss() }

        containerGood?.setOnClickListener {
            // requireContext throws when the fragment is detached, so the intent is only started
            // while a context exists.
            if (context != null) {
                val webAddress = Uri.parse(urlGooglePlay)
                val gotoGooglePlay = Intent(Intent.ACTION_VIEW, webAddress)
                requireContext().startActivity(gotoGooglePlay)
            }
        }

        containerMiddle?.setOnClickListener {
            // The tapped middle choice stays visible above the panel, while the other two are
            // hidden.
            containerGood?.visibility = View.GONE
            containerBad?.visibility = View.GONE

            containerDetails?.visibility = View.VISIBLE
        }

        containerBad?.setOnClickListener {
            // Same as the middle case, but here the bad choice is the one left visible.
            containerGood?.visibility = View.GONE
            containerMiddle?.visibility = View.GONE

            containerDetails?.visibility = View.VISIBLE
        }

        btnSend?.setOnClickListener {
            if (context != null) {
                try {
                    // A mailto: URI with ACTION_SENDTO limits the handlers to mail apps; the
                    // recipient is passed in EXTRA_EMAIL.
                    val i = Intent(Intent.ACTION_SENDTO)
                    i.data = Uri.parse("mailto:")
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@example.com"))
                    // The subject joins fields with " | ", for example: Bug "Braleno" | User id: U
                    // | Platform: manufacturer model device brand | OS: Android N | App version:
                    // name (code). The package info is fetched twice, once for each part of the
                    // version.
                    i.putExtra(
                        Intent.EXTRA_SUBJECT, "Bug \"Braleno\""
                        + " | " + "User id: " + UserManager.getUserId(requireContext())
                        + " | " + "Platform: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND
                        + " | " + "OS: Android " + Build.VERSION.SDK_INT
                        + " | " + "App version: " + requireContext().packageManager.getPackageInfo(
                            requireContext().packageName,
                            0
                        ).versionName + " (" + requireContext().packageManager.getPackageInfo(
                            requireContext().packageName,
                            0
                        ).versionCode + ")"
                    )
                    i.putExtra(Intent.EXTRA_TEXT, "Voici ce qu'il faudrait améliorer dans l'application :")
                    requireContext().startActivity(i)
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        btnBack?.setOnClickListener {
            // Returns the dialog to its starting layout: all three choices shown and the panel
            // hidden, whichever choice opened it.
            containerGood?.visibility = View.VISIBLE
            containerMiddle?.visibility = View.VISIBLE
            containerBad?.visibility = View.VISIBLE

            containerDetails?.visibility = View.GONE
        }

        return view
    }

    // endregion
}
