/*
 * A full-screen settings dialog whose rows open other dialogs, start an email app, or call
 * MainActivity.editConsent. A hidden switch for the staging web service appears once taps on the
 * version label bring the stored staging count to five. Because UserManager stores that count, the
 * switch stays visible on later openings. Toggling the switch saves the flag, rewrites
 * ServiceConfig.baseURL and may re-create the user. One second later triggerRebirth relaunches the
 * app's launch activity in a fresh task and ends the process.
 */
package fr.braleno.app.navigation.menu.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Nullable
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import fr.braleno.common.webServices.ServiceConfig

import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.menu.settings.cgu.SettingsCGUFragment
import fr.braleno.app.navigation.menu.settings.favorite.SettingsFavoriteFragment
import fr.braleno.app.navigation.menu.settings.notification.SettingsNotificationsFragment
import fr.braleno.app.navigation.menu.settings.rate.SettingsRateFragment
import fr.braleno.app.utils.CustomDialogFragment

/**
 * Holds no fields of its own; the settings state it shows is read from and written to UserManager.
 */
class SettingsDialogFragment : CustomDialogFragment() {

    companion object {
        val TAG: String = SettingsDialogFragment::class.java.name

        fun newInstance(): SettingsDialogFragment {
            return SettingsDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle must run before the dialog is created, hence onCreate; no frame plus the
        // full-screen theme fills the screen.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog)
        this.setHasOptionsMenu(false)
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_fragment, container, false)

        //****** Layout
        val backView = view.findViewById<View>(R.id.settings_back)
        val favoriteContainerView = view.findViewById<LinearLayout>(R.id.settings_favorite_container)
        val notificationContainerView = view.findViewById<LinearLayout>(R.id.settings_notification_container)
        val rateContainerView = view.findViewById<LinearLayout>(R.id.settings_rate_container)
        val bugContainerView = view.findViewById<LinearLayout>(R.id.settings_bug_container)
        val contactContainerView = view.findViewById<LinearLayout>(R.id.settings_contact_container)
        val cguContainerView = view.findViewById<LinearLayout>(R.id.settings_cgu_container)
        val privacyContainerView = view.findViewById<LinearLayout>(R.id.settings_privacy)
        val wsContainerView = view.findViewById<View>(R.id.settings_ws)
        val wsSwitchView = view.findViewById<SwitchCompat>(R.id.settings_ws_switch)
        val versionView = view.findViewById<TextView>(R.id.settings_version)

        //******* Listeners
        backView.setOnClickListener { dismiss() }

        // Dimming only changes how the row looks; it stays clickable and its listener decides at
        // tap time.
        if (UserManager.getUserId(requireContext()) == 0) {
            notificationContainerView.alpha = 0.5f
        }

        // Child dialogs go on the activity's fragment manager, so they are not nested in this
        // dialog and stay up if it is dismissed.
        favoriteContainerView.setOnClickListener {
            val favoriteFragment = SettingsFavoriteFragment.newInstance()
            favoriteFragment.show(requireActivity().supportFragmentManager, SettingsFavoriteFragment.TAG)
        }
        // The user id is checked again at tap time, so the row acts on the current id, not the one
        // read when the view was built.
        notificationContainerView.setOnClickListener {
            if (UserManager.getUserId(requireContext()) == 0) {
                Toast.makeText(context, "Vous n'avez aucun favoris.", Toast.LENGTH_LONG).show()
            } else {
                val notificationsFragment = SettingsNotificationsFragment.newInstance()
                notificationsFragment.show(requireActivity().supportFragmentManager, SettingsNotificationsFragment.TAG)
            }
        }
        rateContainerView.setOnClickListener {
            val rateFragment = SettingsRateFragment.newInstance()
            rateFragment.show(requireActivity().supportFragmentManager, SettingsRateFragment.TAG)
        }
        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The subject
        // carries the user id, device fields, SDK level, and app version name and code, never the
        // refresh token. Any failure, including no app handling the intent, is logged and sent to
        // Crashlytics instead of crashing. Taps after the dialog is detached do nothing.
        bugContainerView.setOnClickListener {
            // Once context is non-null, the requireContext calls inside cannot throw for a missing
            // host.
            if (context != null) {
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                    // The user id is read from UserManager at tap time, and the package info is
                    // looked up once for the name and again for the code.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Bug \"Braleno\" | User id: " + UserManager.getUserId(requireContext()) +
                            " | Platform: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND +
                            " | OS: Android " + Build.VERSION.SDK_INT + " | App version: " + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName + " (" + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode + ")")
                    requireContext().startActivity(intent)
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            }
        }
        // Same flow as the bug row; only the subject's leading word differs, so the two kinds of
        // message can be told apart.
        contactContainerView.setOnClickListener {
            if (context != null) {
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Contact \"Braleno\" | User id: " + UserManager.getUserId(requireContext()) +
                            " | Platform: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND +
                            " | OS: Android " + Build.VERSION.SDK_INT + " | App version: " + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName + " (" + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode + ")")
                    requireContext().startActivity(intent)
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            }
        }
        cguContainerView.setOnClickListener {
            val cguFragment = SettingsCGUFragment.newInstance()
            cguFragment.show(requireActivity().supportFragmentManager, "settings_cgu_tag")
        }
        // The host must be MainActivity; any other activity makes this cast throw a
        // ClassCastException.
        privacyContainerView.setOnClickListener { (requireActivity() as MainActivity).editConsent() }
        // Visibility comes from the stored count, so a count of 5 or more from an earlier session
        // shows the row at once.
        if (UserManager.getStagingCount(requireContext()) >= 5) {
            wsContainerView.visibility = View.VISIBLE
        } else {
            wsContainerView.visibility = View.GONE
        }
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a restart.
        wsSwitchView.isChecked = UserManager.isStagingEnable(requireContext())
        // Every toggle stores the new state and sets the staging or production base URL. It then
        // re-creates the user when a non-empty refresh token exists, and restarts the app one
        // second later.
        wsSwitchView.setOnCheckedChangeListener { buttonView, isChecked ->
            UserManager.setStagingEnable(requireContext(), isChecked)
            // baseURL is shared, process-wide state; it changes at once for later requests, until
            // the restart below ends the process.
            ServiceConfig.baseURL = if (isChecked) "https://das2.staging.racing-api.example/turf/" else "https://das2.production.racing-api.example/turf/"

            // A null or empty refresh token skips re-creating the user, but the restart still
            // happens.
            val token = UserManager.getRefreshToken(requireContext())
            if (token != null && token.isNotEmpty()) {
                UserManager.instance.createUser(requireContext(), token)
            }

            // The no-argument Handler binds to the looper of the calling thread, which is the main
            // thread inside a click listener. The switch's context stays valid once the dialog is
            // closed.
            Handler().postDelayed(Runnable { triggerRebirth(buttonView.context) }, 1000)
        }
        // Only versionName is shown here, without the version code.
        versionView.text = "Version " + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        // Each tap adds one to the stored count without limit. For example, a stored 3 becomes 4
        // and the row stays hidden; the next tap gives 5 and shows it. Nothing here hides the row
        // again.
        versionView.setOnClickListener {
            var count = UserManager.getStagingCount(requireContext())
            count++
            UserManager.setStagingCount(requireContext(), count)
            if (count >= 5) {
                wsContainerView.visibility = View.VISIBLE
            }
        }

        return view
    }

    /**
     * Builds a restart intent from the package's launch intent, which clears the existing task,
     * starts it and exits the process with status 0. The package must declare a launch activity,
     * or the !! below throws a NullPointerException.
     */
    fun triggerRebirth(context: Context) {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        val componentName = intent!!.component
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(mainIntent)
        // Exits right after handing the intent to the system, which then starts the launch
        // activity in a new process.
        Runtime.getRuntime().exit(0)
    }
}
