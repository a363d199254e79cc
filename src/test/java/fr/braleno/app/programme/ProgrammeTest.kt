/*
 * Robolectric tests of the programme tab, covering its meeting and direct pages, the date picker,
 * and the meeting dialog with its race pages. openProgramme launches MainActivity, taps the
 * programme tab, and waits until the meeting list has an adapter. meetingPage reaches that page
 * through the pager adapter. rows forces a layout pass so that each ListView has child rows to
 * read. Expected names and labels come from list() on the same paths the app asks for, computed
 * from offsets in days from the device date. awaitEquals runs the looper until an answer shows up,
 * because loads finish asynchronously.
 */
package fr.braleno.app.programme

import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.meeting.MeetingFragment
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.navigation.menu.programme.ProgrammeFragment
import fr.braleno.app.navigation.menu.programme.ProgrammeMeetingFragment
import fr.braleno.app.navigation.menu.programme.ProgrammeRaceFragment
import fr.braleno.app.utils.DatePickerFragment
import fr.braleno.app.utils.LoaderFragment
import fr.braleno.app.utils.RecordDialogFragment
import fr.braleno.common.webServices.ServiceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** The programme tab (REUNIONS and DIRECT pages), its date picker and the meeting dialog. */
class ProgrammeTest : RacingApiTest() {

    /**
     * For example, -1 gives yesterday and 2 gives the day after tomorrow, both from the device's
     * current date.
     */
    private fun day(offset: Long): LocalDate = LocalDate.now().plusDays(offset)

    private fun list(path: String): JsonArray = api(path).asJsonArray

    /** Names of the meetings the stand-in gives for the day [offset] days from today. */
    private fun meetingNames(offset: Long) = list("meeting/date/${day(offset)}").map { it.asJsonObject["raceName"].asString }

    /** "R<meeting> C<race>" labels of races, in the order given. */
    private fun raceLabels(races: List<JsonObject>) =
        races.map { "R" + it["meeting"].asJsonObject["meetingNumber"].asString + " C" + it["raceNumber"].asString }

    /**
     * The result of idleUntil is ignored here. If the adapter never arrives, the later assertions
     * are the ones that fail.
     */
    private fun openProgramme(): Pair<MainActivity, ProgrammeFragment> {
        val activity = launchMain().get()
        activity.findViewById<View>(R.id.tab_bar_programme).performClick()
        settle()
        val programme = activity.supportFragmentManager.findFragmentById(R.id.main_container) as ProgrammeFragment
        idleUntil { programme.meetingPage.findViewById<ListView>(R.id.programme_reunions_list).adapter != null }
        return activity to programme
    }

    /**
     * The !! throws if the pager adapter or its meeting fragment has not been created yet.
     */
    private val ProgrammeFragment.meetingPage: View get() = mAdapter!!.programmeMeetingFragment!!.requireView()

    /** The rows a list shows, laid out as on screen. */
    private fun rows(list: ListView): List<View> {
        // A ListView has no child rows until it is laid out. Measuring and laying out the root at
        // exactly 1080×1920 makes it create the rows that fit, so a long list may show only its
        // first rows.
        list.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.rootView.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(list: ListView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Runs the main looper until [actual] gives [expected] (answers may be slow to come), then compares. */
    private fun <T> awaitEquals(expected: T, actual: () -> T) {
        // The result of idleUntil is ignored. The assertEquals that follows reports the real
        // mismatch when time runs out.
        idleUntil { actual() == expected }
        assertEquals(expected, actual())
    }

    /** Day labels, then day numbers, of the yesterday / today / tomorrow strip. */
    private fun strip(page: View) = listOf(
        R.id.programme_reunions_yesterday_date_text, R.id.programme_reunions_today_date_text, R.id.programme_reunions_tomorrow_date_text,
        R.id.programme_reunions_yesterday_date_value, R.id.programme_reunions_today_date_value, R.id.programme_reunions_tomorrow_date_value
    ).map { text(page, it) }

    /**
     * Two-digit day of the month, for example the 5th gives "05".
     */
    private fun numbers(vararg offsets: Long) = offsets.map { day(it).format(DateTimeFormatter.ofPattern("dd")) }

    @Test
    fun programmeShowsTodaysMeetingsThenTomorrowsAfterATapOnTomorrow() {
        val (activity, programme) = openProgramme()
        // With the programme shown, the main bar shows its calendar button.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_calendar).visibility)
        val page = programme.meetingPage
        val list = page.findViewById<ListView>(R.id.programme_reunions_list)
        // Before any date is picked, the strip shows the three fixed labels and the day numbers of
        // yesterday, today and tomorrow.
        assertEquals(listOf("HIER", "AUJOURD'HUI", "DEMAIN") + numbers(-1, 0, 1), strip(page))
        assertTrue(meetingNames(0).isNotEmpty())
        assertEquals(meetingNames(0), texts(list, R.id.reunion_name))

        page.findViewById<View>(R.id.programme_reunions_tomorrow_container).performClick()
        awaitEquals(meetingNames(1)) { texts(list, R.id.reunion_name) }
        // Makes sure the two days differ, so the check on tomorrow's list could really fail.
        assertTrue(meetingNames(1) != meetingNames(0))
        // Tapping tomorrow changes the list but leaves the strip as it was.
        assertEquals(listOf("HIER", "AUJOURD'HUI", "DEMAIN") + numbers(-1, 0, 1), strip(page))
    }

    @Test
    fun aFailedLoadKeepsTheMeetingsShownAndTakesTheLoaderAway() {
        val (activity, programme) = openProgramme()
        val page = programme.meetingPage
        val list = page.findViewById<ListView>(R.id.programme_reunions_list)
        // Points every later request at a prefix the server does not know, so the next load fails.
        // The test then waits for the "Unknown path" line logged under BRALENO.
        ServiceConfig.baseURL = server.baseUrl + "missing/"
        page.findViewById<View>(R.id.programme_reunions_tomorrow_container).performClick()
        assertTrue(idleUntil { ShadowLog.getLogsForTag("BRALENO").any { it.msg.orEmpty().startsWith("Unknown path missing/meeting/date") } })
        // After the failure, the rows already shown stay and the no-data text stays hidden.
        assertEquals(meetingNames(0), texts(list, R.id.reunion_name))
        assertEquals(View.GONE, page.findViewById<View>(R.id.programme_reunions_no_data).visibility)
        settle()
        // The loader must be gone once the failed load has settled.
        assertTrue(activity.supportFragmentManager.fragments.none { it is LoaderFragment })
    }

    @Test
    fun aFailedRaceLoadTakesTheLoaderAway() {
        val activity = launchMain().get()
        ServiceConfig.baseURL = server.baseUrl + "missing/"
        activity.findViewById<View>(R.id.tab_bar_programme).performClick()
        // Here the race load of the direct page fails as soon as the tab opens, before any list
        // has been shown.
        assertTrue(idleUntil { ShadowLog.getLogsForTag("BRALENO").any { it.msg.orEmpty().startsWith("Unknown path missing/race/date") } })
        settle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is LoaderFragment })
    }

    @Test
    fun leavingTheProgrammeTakesItsPagesAlongAndComingBackShowsThem() {
        val (activity, _) = openProgramme()
        activity.findViewById<View>(R.id.tab_bar_home).performClick()
        settle()
        // Once home replaces the programme, neither programme page remains in the activity's
        // fragment list.
        assertTrue(activity.supportFragmentManager.fragments.none { it is ProgrammeMeetingFragment || it is ProgrammeRaceFragment })

        activity.findViewById<View>(R.id.tab_bar_programme).performClick()
        settle()
        val programme = activity.supportFragmentManager.findFragmentById(R.id.main_container) as ProgrammeFragment
        // A new ProgrammeFragment is created, and its meeting page loads today's meetings again.
        awaitEquals(meetingNames(0)) { texts(programme.meetingPage.findViewById(R.id.programme_reunions_list), R.id.reunion_name) }
    }

    @Test
    fun datePickerOkLoadsThePickedDayWithMonthNamesAndLeaveKeepsIt() {
        val (activity, programme) = openProgramme()
        val fm = activity.supportFragmentManager
        val page = programme.meetingPage
        val list = page.findViewById<ListView>(R.id.programme_reunions_list)
        val noData = page.findViewById<View>(R.id.programme_reunions_no_data)

        activity.findViewById<View>(R.id.main_calendar).performClick()
        settle()
        var picker = fm.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment
        // Two days ahead is a day the server has no meetings for.
        val picked = day(2)
        // DatePicker months count from zero, so the month value is reduced by one. For example,
        // March (3) is passed as 2.
        picker.requireView().findViewById<DatePicker>(R.id.date_picker_component).updateDate(picked.year, picked.monthValue - 1, picked.dayOfMonth)
        picker.requireView().findViewById<View>(R.id.date_picker_ok).performClick()
        // The picked day has no meetings, so the wait ends when the no-data view appears.
        idleUntil { noData.visibility == View.VISIBLE }
        assertNull(fm.findFragmentByTag(DatePickerFragment.TAG))
        // After a pick, the strip shows month names for the days one, two and three days ahead,
        // one name per day, so the names change when those days cross into a new month.
        val months = listOf(1L, 2L, 3L).map { day(it).month.getDisplayName(TextStyle.FULL, Locale.getDefault()) }
        assertEquals(months + numbers(1, 2, 3), strip(page))
        // The stand-in has no meeting two days ahead: the day shows the no-data text.
        assertEquals(emptyList<String>(), meetingNames(2))
        assertEquals(View.VISIBLE, noData.visibility)
        assertEquals(View.GONE, list.visibility)

        // The strip is centred on the picked day: its left day is tomorrow.
        page.findViewById<View>(R.id.programme_reunions_yesterday_container).performClick()
        // Tapping the strip's left day, which is now tomorrow, shows tomorrow's meetings again.
        awaitEquals(meetingNames(1)) { texts(list, R.id.reunion_name) }
        assertEquals(View.VISIBLE, list.visibility)

        activity.findViewById<View>(R.id.main_calendar).performClick()
        settle()
        picker = fm.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment
        // Leave discards this date, so the strip and the list stay on the earlier choice.
        picker.requireView().findViewById<DatePicker>(R.id.date_picker_component).updateDate(2020, 0, 1)
        picker.requireView().findViewById<View>(R.id.date_picker_leave).performClick()
        settle()
        assertNull(fm.findFragmentByTag(DatePickerFragment.TAG))
        assertEquals(months + numbers(1, 2, 3), strip(page))
        assertEquals(meetingNames(1), texts(list, R.id.reunion_name))
    }

    @Test
    fun directPageListsTodaysRacesByStartTime() {
        val (activity, programme) = openProgramme()
        // Page 1 of the programme pager is the direct page.
        programme.requireView().findViewById<ViewPager>(R.id.programme_view_pager).currentItem = 1
        settle()
        // single() throws unless exactly one direct page exists.
        val direct = programme.childFragmentManager.fragments.filterIsInstance<ProgrammeRaceFragment>().single()
        val today = list("race/date/${day(0)}").map { it.asJsonObject }
        assertTrue(today.isNotEmpty())
        // Sorting by the "yyyy-MM-dd HH:mm:ss" string orders the races by start time.
        val expected = raceLabels(today.sortedBy { it["dateTime"].asString })
        awaitEquals(expected) { texts(direct.requireView().findViewById(R.id.programme_courses_list), R.id.race_number) }

        // a race without dateTime is listed first
        direct.onSuccessRacesFromDate(mutableListOf(Race().apply { dateTime = "2999-01-01 10:00:00" }, Race()))
        // The race whose dateTime was never set comes first, ahead of the far-future one.
        assertEquals(listOf(null, "2999-01-01 10:00:00"),
            (0..1).map { (direct.requireView().findViewById<ListView>(R.id.programme_courses_list).adapter.getItem(it) as Race).dateTime })
    }

    @Test
    fun aMeetingRowOpensTheDialogOnThatMeetingWithOnePagePerMeeting() {
        val (activity, programme) = openProgramme()
        val meetings = list("meeting/date/${day(0)}").map { it.asJsonObject }
        // Opens the dialog from the second meeting, so the pager must start on page 1 rather than
        // page 0.
        rows(programme.meetingPage.findViewById(R.id.programme_reunions_list))[1].performClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(MeetingFragment.TAG) as MeetingFragment
        val view = dialog.requireView()
        val pager = view.findViewById<ViewPager>(R.id.course_fragment_view_pager)
        assertEquals(meetings[1]["raceName"].asString, text(view, R.id.course_fragment_title))
        // The pager holds one page for each meeting of the day, titled "R" plus that meeting's
        // number.
        assertEquals(meetings.size, pager.adapter!!.count)
        assertEquals("R" + meetings[1]["meetingNumber"].asString, pager.adapter!!.getPageTitle(1))

        fun shownRaces(position: Int): List<String> {
            // instantiateItem returns the page fragment for that position, which lets the test
            // read its list.
            val page = pager.adapter!!.instantiateItem(pager, position) as Fragment
            return texts(page.requireView().findViewById(R.id.course_list_fragment_courses_list), R.id.race_number)
        }
        fun meetingRaces(index: Int) = raceLabels(list("race/meeting/" + meetings[index]["id"].asString).map { it.asJsonObject })
        assertEquals(1, pager.currentItem)
        awaitEquals(meetingRaces(1)) { shownRaces(1) }

        pager.currentItem = 0
        awaitEquals(meetingRaces(0)) { shownRaces(0) }
        // Makes sure the two meetings' races differ, so showing the wrong page would fail the
        // test.
        assertTrue(meetingRaces(0) != meetingRaces(1))

        // A race row opens that race's screen.
        val page = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        rows(page.requireView().findViewById(R.id.course_list_fragment_courses_list))[1].performClick()
        settle()
        val record = activity.supportFragmentManager.findFragmentByTag(RecordDialogFragment.TAG) as RecordDialogFragment
        val race = record.childFragmentManager.findFragmentById(R.id.record_fragment_container) as RaceDetailsFragment
        // The second race of the first meeting matches the second row tapped on page 0.
        val raceName = list("race/meeting/" + meetings[0]["id"].asString)[1].asJsonObject["raceName"].asString
        assertTrue(idleUntil { text(race.requireView(), R.id.fiche_course_name) == raceName })
        // The race dialog is closed first, so the back tap below reaches the meeting dialog.
        record.dismiss()
        settle()

        view.findViewById<View>(R.id.course_fragment_back).performClick()
        settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(MeetingFragment.TAG))
    }

    @Test
    fun aOneMeetingListHasNoTabStripAndAnUnknownIdOpensItsFirstMeeting() {
        val activity = launchMain().get()
        // Uses the second meeting of today.
        val json = list("meeting/date/${day(0)}")[1].asJsonObject
        // As the favourites open it: a list of that one meeting, here under an id it does not hold.
        val meeting = Meeting().apply { id = json["id"].asLong; raceName = json["raceName"].asString }
        // The id 999 is not in the one-meeting list, so the dialog must fall back to its first
        // meeting.
        MeetingFragment.newInstance(999L, listOf(meeting)).show(activity.supportFragmentManager, MeetingFragment.TAG)
        settle()
        val view = (activity.supportFragmentManager.findFragmentByTag(MeetingFragment.TAG) as MeetingFragment).requireView()
        // With a single meeting, the tab strip is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.course_fragment_tabs).visibility)
        assertEquals(meeting.raceName, text(view, R.id.course_fragment_title))
        val pager = view.findViewById<ViewPager>(R.id.course_fragment_view_pager)
        val page = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        awaitEquals(raceLabels(list("race/meeting/${meeting.id}").map { it.asJsonObject })) {
            texts(page.requireView().findViewById(R.id.course_list_fragment_courses_list), R.id.race_number)
        }
    }

    @Test
    fun theMeetingStarAddsThenRemovesTheFavouriteOnTheServer() {
        val context = RuntimeEnvironment.getApplication()
        // This class has no @Before, so the shared meeting favourites are cleared here and the
        // star starts empty.
        UserManager.instance.meetingFavList = ArrayList()
        val userId = newUser()
        val (_, programme) = openProgramme()
        val meetingId = list("meeting/date/${day(0)}")[0].asJsonObject["id"].asString
        val star = rows(programme.meetingPage.findViewById(R.id.programme_reunions_list))[0].findViewById<ImageView>(R.id.reunion_favorite)
        // The server keeps meeting favourites under "meeting", each with its id as an "id_meeting"
        // string.
        fun favourites() = server.favorites(userId)["meeting"].asJsonArray.map { it.asJsonObject["id_meeting"].asString }
        assertEquals(R.drawable.star_empty, shadowOf(star.drawable).createdFromResId)

        star.performClick()
        awaitEquals(R.drawable.star_full) { shadowOf(star.drawable).createdFromResId }
        assertEquals(listOf(meetingId), favourites())

        star.performClick()
        awaitEquals(R.drawable.star_empty) { shadowOf(star.drawable).createdFromResId }
        assertEquals(emptyList<String>(), favourites())
    }
}
