/*
 * Robolectric tests of the home screen and the tab bar of MainActivity. Expected values are never
 * written out: each test reads the same paths through api() or server.favorites() and compares
 * them with what the views show. The helpers build today's race/date path from the device date,
 * map a shown race name back to its id, and read a text view from each laid-out row of a ListView.
 * noUser runs before every test so that favourites left by another test cannot pre-fill the stars.
 * Tests that use stars first create their own user with newUser().
 */
package fr.braleno.app.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.meeting.MeetingFragment
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.navigation.menu.bookmakers.BookmakersFragment
import fr.braleno.app.navigation.menu.home.HomeFragment
import fr.braleno.app.navigation.menu.programme.ProgrammeFragment
import fr.braleno.app.utils.RecordDialogFragment
import fr.braleno.app.utils.TabBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.Duration
import java.util.Date

class HomeTest : RacingApiTest() {

    /**
     * A getter, so the application is looked up again on each use.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Gives null both when the key is absent and when it holds JSON null. For example, a race
     * whose finishState is null comes back as null, which isNullOrEmpty treats as not finished.
     */
    private fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    /**
     * The path is built from the device's current date, so each call fetches that day's races
     * again.
     */
    private fun todaysRaces() = api("race/date/${SimpleDateFormat("yyyy-MM-dd").format(Date())}").asJsonArray.map { it.asJsonObject }

    /**
     * The shown name is a CharSequence, so it is turned into a String before the comparison. If
     * two races share a name, the first one wins. If none matches, first() throws
     * NoSuchElementException.
     */
    private fun raceIdNamed(name: CharSequence) = todaysRaces().first { it.text("raceName") == name.toString() }["id"].asLong

    /**
     * The cast fails if main_container holds another screen, for example after a tab switch.
     * requireView() throws if the fragment has no view yet.
     */
    private fun home(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment).requireView()

    /** What the rows of a home list show in [textId]. */
    private fun rows(list: ListView, textId: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }

    /**
     * The resource id the star's drawable was created from, read through its Robolectric shadow.
     * This lets the tests compare star_empty and star_full ids instead of images.
     */
    private fun star(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** The race shown in the race dialog. */
    private fun openedRaceId(activity: MainActivity): Long {
        // The cast throws if no race dialog is open under RecordDialogFragment.TAG.
        val dialog = activity.supportFragmentManager.findFragmentByTag(RecordDialogFragment.TAG) as RecordDialogFragment
        val race = dialog.childFragmentManager.findFragmentById(R.id.record_fragment_container) as RaceDetailsFragment
        // The id comes from the arguments the fragment was created with, not from anything it has
        // loaded.
        return race.requireArguments().getLong("idRaceKey")
    }

    @Before
    fun noUser() {
        // UserManager.instance is shared across tests in the process. Resetting to user 0 with
        // empty race, meeting and quinté lists keeps one test's favourites out of the next test's
        // stars.
        UserManager.setUserId(context, 0)
        UserManager.instance.raceFavList = ArrayList()
        UserManager.instance.meetingFavList = ArrayList()
        UserManager.instance.quinteFavList = ArrayList()
    }

    @Test
    fun launchShowsTheHomeScreenAndTheTabBar() {
        val activity = launchMain().get()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is HomeFragment)
        assertEquals(activity.getString(R.string.MENU_HOME), activity.findViewById<TextView>(R.id.main_title).text.toString())
        assertTrue(activity.findViewById<TabBar>(R.id.main_tabBar).isShown)

        // Once the configuration (bookmakers offer on) and the bookmakers are in, home shows the banner.
        activity.findViewById<View>(R.id.tab_bar_home).performClick()
        // Lets the click's fragment work and the pending answers finish before the banner is
        // checked.
        settle()
        assertTrue(home(activity).findViewById<View>(R.id.accueil_bookmaker_banner).isShown)
    }

    @Test
    fun homeShowsBothQuintesAndTodaysNextRacesAndMeetings() {
        val home = home(launchMain().get())

        // Each pair links a quinté card to the path whose raceName it should show.
        for ((card, path) in listOf(R.id.accueil_last_quinte to "race/quinte/last", R.id.accueil_next_quinte to "race/quinte/next")) {
            val quinte = home.findViewById<View>(card)
            assertTrue(quinte.isShown)
            assertEquals(api(path).asJsonObject.text("raceName"), quinte.findViewById<TextView>(R.id.quinte_prix).text.toString())
        }

        // This zero-padded, fixed-width pattern sorts as plain text in time order. For example, "…
        // 09:05:00" is less than "… 14:30:00", so the string comparison below works as a time
        // comparison.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        val races = todaysRaces()
        // A race counts as finished when finishState is non-empty. The next assertion makes sure
        // the data has some finished races, so the filter is really exercised.
        val finished = races.filter { !it.text("finishState").isNullOrEmpty() }
        assertTrue(finished.isNotEmpty())
        // Expected rows are the unfinished races that start after now, earliest first, at most
        // five. The !! throws if an unfinished race has no dateTime.
        val next = (races - finished).filter { it.text("dateTime")!! > now }.sortedBy { it.text("dateTime") }.take(5)
        val list = home.findViewById<ListView>(R.id.accueil_races_list)
        assertEquals(next.map { it.text("raceName") }, rows(list, R.id.race_prix))

        // Today's quinté is also a Pick 5: its row shows both bet-type icons.
        val quinteRow = rows(list, R.id.race_prix).indexOf(api("race/quinte/next").asJsonObject.text("raceName"))
        // Two children means both bet-type icons are present in the row.
        assertEquals(2, list.getChildAt(quinteRow).findViewById<LinearLayout>(R.id.race_type_container).childCount)

        val meetings = api("meeting/date/${SimpleDateFormat("yyyy-MM-dd").format(Date())}").asJsonArray
        assertTrue(meetings.size() > 0)
        // Meeting names are read from the "raceName" key and must appear in the same order the
        // server lists them.
        assertEquals(meetings.map { it.asJsonObject.text("raceName") }, rows(home.findViewById(R.id.accueil_reunions_list), R.id.reunion_name))
    }

    @Test
    fun aRaceWithoutDateStillLetsTheNextRacesShow() {
        val activity = launchMain().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment
        // Calls the success callback directly with a far-future race and a race whose dateTime was
        // never set. The list must still hold both, so a missing date neither drops the race nor
        // breaks the ordering.
        fragment.onSuccessRacesFromDate(mutableListOf(Race().apply { dateTime = "2999-01-01 10:00:00" }, Race()))
        assertEquals(2, home(activity).findViewById<ListView>(R.id.accueil_races_list).adapter.count)
    }

    @Test
    fun aDayWhoseRacesAreAllFinishedShowsNoNextRaces() {
        // A day ahead on the stand-in's clock, its yesterday (every race finished) is the app's today.
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(1))
        try {
            val home = home(launchMain().get())
            assertFalse(home.findViewById<View>(R.id.accueil_races_title).isShown)
            assertFalse(home.findViewById<View>(R.id.accueil_races_list).isShown)
            assertTrue(home.findViewById<View>(R.id.accueil_reunions_list).isShown)
        } finally {
            server.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun quinteStarTogglesTheQuinteSubscription() {
        // noUser has already emptied the quinté list, so the star starts empty for this new user.
        val userId = newUser()
        val star = home(launchMain().get()).findViewById<View>(R.id.accueil_next_quinte).findViewById<ImageView>(R.id.quinte_favorite)
        assertEquals(R.drawable.star_empty_white, star(star))

        star.performClick()
        // The icon changes only once the subscription answer has come back, so the looper is run
        // until it does. idleUntil returns whether the condition was met.
        assertTrue(idleUntil { star(star) == R.drawable.star_full_white })
        // The server itself must now hold exactly one quinté subscription for the user, not just
        // the icon.
        assertEquals(1, server.favorites(userId)["quinte"].asJsonArray.size())

        star.performClick()
        assertTrue(idleUntil { star(star) == R.drawable.star_empty_white })
        assertEquals(0, server.favorites(userId)["quinte"].asJsonArray.size())
    }

    @Test
    fun raceRowStarTogglesTheRaceSubscription() {
        val userId = newUser()
        // Takes the first next-race row, so the test needs at least one race still to come today.
        val row = home(launchMain().get()).findViewById<ListView>(R.id.accueil_races_list).getChildAt(0)
        val star = row.findViewById<ImageView>(R.id.race_favorite)
        val raceId = raceIdNamed(row.findViewById<TextView>(R.id.race_prix).text)

        star.performClick()
        assertTrue(idleUntil { star(star) == R.drawable.star_full })
        // The server stores id_race as a string, which is why the id is compared as "$raceId".
        assertEquals(listOf("$raceId"), server.favorites(userId)["race"].asJsonArray.map { it.asJsonObject.text("id_race") })

        star.performClick()
        assertTrue(idleUntil { star(star) == R.drawable.star_empty })
        assertEquals(0, server.favorites(userId)["race"].asJsonArray.size())
    }

    @Test
    fun raceRowQuinteCardAndMeetingRowOpenTheirScreens() {
        val activity = launchMain().get()
        val home = home(activity)

        val row = home.findViewById<ListView>(R.id.accueil_races_list).getChildAt(0)
        row.performClick()
        settle()
        // A race row opens the race in the dialog under RecordDialogFragment.TAG, with the id of
        // the tapped race.
        assertEquals(raceIdNamed(row.findViewById<TextView>(R.id.race_prix).text), openedRaceId(activity))

        home.findViewById<View>(R.id.accueil_last_quinte).performClick()
        settle()
        assertEquals(api("race/quinte/last").asJsonObject["id"].asLong, openedRaceId(activity))

        // Tapping the second meeting, not the first, shows that the tapped position is passed on.
        // It needs at least two meetings today.
        home.findViewById<ListView>(R.id.accueil_reunions_list).getChildAt(1).performClick()
        settle()
        val meeting = activity.supportFragmentManager.findFragmentByTag(MeetingFragment.TAG) as MeetingFragment
        val meetings = api("meeting/date/${SimpleDateFormat("yyyy-MM-dd").format(Date())}").asJsonArray
        // The meeting screen's "meetingIdKey" argument must match the id of the second meeting in
        // the server's list.
        assertEquals(meetings[1].asJsonObject["id"].asLong, meeting.requireArguments().getLong("meetingIdKey"))
    }

    @Test
    fun pronoAndFinishTabsOpenTheQuintesTheServerNamed() {
        val activity = launchMain().get()

        // The prono tab opens the next quinté and the finish tab the last one, each with its own
        // title.
        for ((tab, path, title) in listOf(
            Triple(R.id.tab_bar_prono, "race/quinte/next", R.string.MENU_NEXT_QUINTE),
            Triple(R.id.tab_bar_finish, "race/quinte/last", R.string.MENU_LAST_QUINTE))) {
            activity.findViewById<View>(tab).performClick()
            settle()
            // These tabs put the race screen straight into main_container, not into the dialog
            // that home rows use.
            val race = activity.supportFragmentManager.findFragmentById(R.id.main_container) as RaceDetailsFragment
            assertEquals(api(path).asJsonObject["id"].asLong, race.requireArguments().getLong("idRaceKey"))
            assertEquals(activity.getString(title), activity.findViewById<TextView>(R.id.main_title).text.toString())
        }
    }

    @Test
    fun programmeBookmakersAndHomeTabsReplaceTheContent() {
        val activity = launchMain().get()

        // Home is tapped last, so the loop also checks that going back to home replaces the
        // previous screen.
        for ((tab, screen, title) in listOf(
            Triple(R.id.tab_bar_programme, ProgrammeFragment::class.java, R.string.MENU_PROGRAMME),
            Triple(R.id.tab_bar_bookmakers, BookmakersFragment::class.java, R.string.MENU_BOOKMAKERS),
            Triple(R.id.tab_bar_home, HomeFragment::class.java, R.string.MENU_HOME))) {
            activity.findViewById<View>(tab).performClick()
            settle()
            assertTrue(screen.isInstance(activity.supportFragmentManager.findFragmentById(R.id.main_container)))
            assertEquals(activity.getString(title), activity.findViewById<TextView>(R.id.main_title).text.toString())
        }
    }
}
