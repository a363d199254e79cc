/*
 * Shows a full-screen dialog with three notification switches, each tied to one flag checked
 * through UserManager: 1 for the pre-race alert, 2 for the provisional arrival and 4 for the
 * official arrival. Because the flags are distinct powers of two, each one occupies its own bit.
 * When the view is created, each switch icon is drawn from UserManager.isBinType. A tap on a row
 * reads the current state, asks UserManager.toggleBinType to flip it and, only when that call
 * returns true, redraws the icon in the opposite state. The back control dismisses the dialog.
 */
package fr.braleno.app.navigation.menu.settings.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.utils.CustomDialogFragment

/** Fragment de la modal des notifications dans les réglages. */
class SettingsNotificationsFragment : CustomDialogFragment() {

    // region ================================= ATTRIBUTS PUBLICS ====================================

    companion object {
        /**
         * Class name used as the tag when this dialog is shown through a FragmentManager.
         */
        val TAG: String = SettingsNotificationsFragment::class.java.name

        fun newInstance(): SettingsNotificationsFragment {
            return SettingsNotificationsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment style only takes effect if it is set before the dialog is created,
        // which is why it is set in onCreate rather than in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        setHasOptionsMenu(false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_notifications_fragment, container, false)
        val goBack = view.findViewById<View>(R.id.settings_notifications_back)
        val beforeAlert = view.findViewById<View>(R.id.settings_notifications_before_alert)
        val preliminaryAlert = view.findViewById<View>(R.id.settings_notifications_provisional_alert)
        val officialAlert = view.findViewById<View>(R.id.settings_notifications_official_alert)
        val beforeAlertToggle = view.findViewById<ImageView>(R.id.settings_notifications_before_alert_toggle)
        val preliminaryAlertToggle = view.findViewById<ImageView>(R.id.settings_notifications_provisional_alert_toggle)
        val officialAlertToggle = view.findViewById<ImageView>(R.id.settings_notifications_official_alert_toggle)

        goBack?.setOnClickListener { dismiss() }

        // The toggle views must exist in the layout because of the !! here. The initial icon comes
        // from the stored flag, so reopening the dialog shows the saved state.
        beforeAlertToggle!!.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(UserManager.isBinType(requireContext(), NOTIF_ALERTE_COURSE_FLAG)))
        beforeAlert?.setOnClickListener {
            // The state is read before toggling so the new icon can be derived as its opposite
            // without a second read.
            val binType = UserManager.isBinType(requireContext(), NOTIF_ALERTE_COURSE_FLAG)
            // If toggleBinType returns false the icon is left unchanged, so it keeps matching the
            // state that was last shown.
            if (UserManager.toggleBinType(requireContext(), NOTIF_ALERTE_COURSE_FLAG)) beforeAlertToggle.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(
                !binType
            ))
        }

        // Same read, toggle and redraw pattern, for flag 2.
        preliminaryAlertToggle!!.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(UserManager.isBinType(requireContext(), NOTIF_ARRIVEE_PROVISOIRE_FLAG)))
        preliminaryAlert?.setOnClickListener {
            val binType = UserManager.isBinType(requireContext(), NOTIF_ARRIVEE_PROVISOIRE_FLAG)
            if (UserManager.toggleBinType(requireContext(), NOTIF_ARRIVEE_PROVISOIRE_FLAG)) preliminaryAlertToggle.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(
                !binType
            ))
        }

        // Same pattern again, for flag 4.
        officialAlertToggle!!.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(UserManager.isBinType(requireContext(), NOTIF_ARRIVEE_OFFICIELLE_FLAG)))
        officialAlert?.setOnClickListener {
            val binType = UserManager.isBinType(requireContext(), NOTIF_ARRIVEE_OFFICIELLE_FLAG)
            if (UserManager.toggleBinType(requireContext(), NOTIF_ARRIVEE_OFFICIELLE_FLAG)) officialAlertToggle.background = AppCompatResources.getDrawable(requireContext(), toggleIcon(
                !binType
            ))
        }

        return view
    }

    // endregion

    // region ================================ ATTRIBUTS PRIVÉS ======================================

    /** Binaire de l'option "Alerte avant course" */
    private val NOTIF_ALERTE_COURSE_FLAG = 1

    /** Binaire de l'option "Arrivée provisoire" */
    private val NOTIF_ARRIVEE_PROVISOIRE_FLAG = 2

    /** Binaire de l'option "Arrivée officielle" */
    private val NOTIF_ARRIVEE_OFFICIELLE_FLAG = 4

    // endregion

    // region ==================================== PRIVEE ============================================

    /**
     * Retourne le drawable du switch.
     * @param isActivated Booléen précisant l'activation.
     */
    private fun toggleIcon(isActivated: Boolean): Int {
        // Maps a flag state to its switch drawable: true gives toggle_on and false gives
        // toggle_off.
        return if (isActivated) R.drawable.toggle_on else R.drawable.toggle_off
    }

    // endregion
}
