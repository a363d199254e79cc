/*
 * Hosts the app's screens in one activity. onCreate wires the title-bar buttons and starts the
 * parameter, bookmaker and, for a known user, favorites loads. It then shows home on first
 * creation and opens any race named in the intent. The goTo methods swap the fragment in
 * main_container and set the title and calendar button. The listener callbacks store each load's
 * result in the managers or log its error.
 */
package fr.braleno.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.intentsoftware.addapptr.AATKit
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.BookmakerLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.FavoriteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.ParameterLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Parameter
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.navigation.menu.bookmakers.BookmakersFragment
import fr.braleno.app.navigation.menu.home.HomeFragment
import fr.braleno.app.navigation.menu.programme.ProgrammeFragment
import fr.braleno.app.navigation.menu.settings.SettingsDialogFragment
import fr.braleno.app.utils.DatePickerFragment
import fr.braleno.app.utils.RecordDialogFragment
import org.joda.time.LocalDateTime

/**
 * Single activity: a title bar, the content of the selected tab in main_container and the tab bar.
 * It starts the loads that the screens read through the managers.
 */
class MainActivity : AppCompatActivity(), ParameterLoader.ParameterListener,
    BookmakerLoader.BookmakersListener, FavoriteLoader.FavoritesListener {

    companion object {
        /** Intent extra holding the id of the race to open. */
        const val extraEventId = "extraEventId"
    }

    private var mTitle: TextView? = null
    private var mCalendar: View? = null
    /**
     * Both quinte ids stay 0 until a setter is called, so opening a quinte tab earlier passes 0 to
     * RaceDetailsFragment.
     */
    private var mIdLastQuinte: Long = 0L
    private var mIdNextQuinte: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mTitle = findViewById(R.id.main_title)
        mCalendar = findViewById(R.id.main_calendar)
        // The calendar is visible only while the programme tab is active; see showTab.
        mCalendar?.setOnClickListener {
            DatePickerFragment.newInstance().show(supportFragmentManager, DatePickerFragment.TAG)
        }
        findViewById<View>(R.id.main_settings).setOnClickListener {
            SettingsDialogFragment.newInstance().show(supportFragmentManager, SettingsDialogFragment.TAG)
        }

        // The results of these loads arrive through the listener methods implemented below.
        ParameterLoader.getParameter(this)
        BookmakerLoader.getBookmakers(this)
        val userId = UserManager.getUserId(this)
        // A user id of 0 or less means no user yet, so favorites are not requested.
        if (userId > 0) {
            FavoriteLoader.getFavorites(userId, this)
        }

        // On recreation the fragment manager restores the previous tab itself, so home is shown
        // only the first time; replacing it would discard the restored tab.
        if (savedInstanceState == null) {
            goToHome()
        }
        // Handles a race id in the starting intent; onNewIntent handles one that reaches an
        // activity already running.
        openEvent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openEvent(intent)
    }

    override fun onResume() {
        super.onResume()
        BralenoApplication.activityResumed()
    }

    override fun onPause() {
        super.onPause()
        BralenoApplication.activityPaused()
    }

    /** Opens the race screen of the race id that a notification put in the intent. */
    private fun openEvent(intent: Intent?) {
        // A missing extra reads as 0, which means no race, so a plain launch opens nothing.
        val idRace = intent?.getLongExtra(extraEventId, 0L) ?: 0L
        if (idRace != 0L) {
            // The race is shown through RecordDialogFragment and leaves main_container as it is.
            RecordDialogFragment.showFragment(supportFragmentManager, RaceDetailsFragment.newInstance(idRace))
        }
    }

    private fun showTab(fragment: Fragment, title: Int) {
        mTitle?.text = getString(title)
        mCalendar?.visibility = if (fragment is ProgrammeFragment) View.VISIBLE else View.GONE
        // commitAllowingStateLoss lets a tab switch go through even after the state was saved,
        // where commit would throw; such a change may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss()
    }

    fun goToHome() = showTab(HomeFragment(), R.string.MENU_HOME)

    fun goToPronoQuinte() = showTab(RaceDetailsFragment.newInstance(mIdNextQuinte, true), R.string.MENU_NEXT_QUINTE)

    fun goToFinishQuinte() = showTab(RaceDetailsFragment.newInstance(mIdLastQuinte, true), R.string.MENU_LAST_QUINTE)

    fun goToProgramme() = showTab(ProgrammeFragment(), R.string.MENU_PROGRAMME)

    fun goToBookmakers() = showTab(BookmakersFragment(), R.string.MENU_BOOKMAKERS)

    fun setLastQuinteId(id: Long) {
        mIdLastQuinte = id
    }

    fun setNextQuinteId(id: Long) {
        mIdNextQuinte = id
    }

    /** Hands the picked day to the programme's meeting page. */
    fun setDate(date: LocalDateTime) {
        // Null when another tab is showing, so the date is dropped; any step of the chain below
        // may also be null and end it.
        val programme = supportFragmentManager.findFragmentById(R.id.main_container) as? ProgrammeFragment
        programme?.mAdapter?.programmeMeetingFragment?.updateDate(date)
    }

    /** Opens the ad SDK's consent screen. */
    fun editConsent() {
        AATKit.editConsent()
    }

    override fun onSuccessParameter(parameter: Parameter) {
        ParameterManager.init(parameter)
    }

    override fun onErrorWSParameter(error: WSError) {
        // A missing detail is logged as an empty message.
        Log.e("BRALENO", error.detail ?: "")
    }

    override fun onSuccessBookmakers(bookmakers: List<Bookmaker>) {
        BookmakerManager.instance.bookmakerList = bookmakers
    }

    override fun onErrorWSBookmakers(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }

    override fun onSuccessFavorites(favorites: Favorites) {
        val userManager = UserManager.instance
        // Each list is copied into a new ArrayList, and a missing list becomes empty, so null
        // never reaches the manager here.
        userManager.raceFavList = ArrayList(favorites.race ?: emptyList())
        userManager.meetingFavList = ArrayList(favorites.meeting ?: emptyList())
        userManager.quinteFavList = ArrayList(favorites.quinte ?: emptyList())
    }

    override fun onErrorWSFavorites(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }
}
