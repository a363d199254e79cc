/*
 * Robolectric tests of the race screen: its header, its tabs and their pages, its popups, the
 * star, and back navigation. open() shows a RaceDetailsFragment through
 * RecordDialogFragment.showFragment and waits until tabs appear. page() taps a tab by title and
 * returns the first child page of the requested type. rows() asks the adapter for every item's
 * view, so each item is checked and not only the ones on screen. Expected values come from data(),
 * the JSON of race/<id>, and each test uses a race id whose data gives the case it checks.
 */
package fr.braleno.app.race

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.card.race.BookmakerPopup
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.navigation.card.race.detailsPopup.DetailsPopupFragment
import fr.braleno.app.navigation.card.race.tabs.finish.ArriveeRapportBetCell
import fr.braleno.app.navigation.card.race.tabs.finish.FinishFragment
import fr.braleno.app.navigation.card.race.tabs.odds.OddsFragment
import fr.braleno.app.navigation.card.race.tabs.press.PressFragment
import fr.braleno.app.navigation.card.race.tabs.start.StartFragment
import fr.braleno.app.navigation.card.race.tabs.tips.TipsFragment
import fr.braleno.app.utils.LoaderFragment
import fr.braleno.app.utils.RecordDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The race screen opened as the app opens it (RecordDialogFragment over MainActivity), against the
 * racing API stand-in. Race ids are those listed at the top of RacingApiServer.kt.
 */
class RaceScreenTest : RacingApiTest() {

    /** Opens the race screen as the app does and waits for its tabs (unless the race is [unknown]). */
    private fun open(id: Long, unknown: Boolean = false): RaceDetailsFragment {
        // Each call launches a new MainActivity, so a test that opens two races works on two
        // activities.
        val activity = launchMain().get()
        RecordDialogFragment.showFragment(activity.supportFragmentManager, RaceDetailsFragment.newInstance(id))
        settle()
        val record = activity.supportFragmentManager.findFragmentByTag(RecordDialogFragment.TAG) as RecordDialogFragment
        val screen = record.childFragmentManager.findFragmentById(R.id.record_fragment_container) as RaceDetailsFragment
        // An unknown race never gets tabs, so the wait is skipped. The settle that follows still
        // lets its load end.
        if (!unknown) assertTrue(idleUntil { screen.tabs().tabCount > 0 })
        settle()
        return screen
    }

    private fun data(id: Long): JsonObject = api("race/$id").asJsonObject

    private fun JsonObject.horses() = getAsJsonArray("horses").map { it.asJsonObject }

    /**
     * Gives null both when the key is absent and when it holds JSON null.
     */
    private fun JsonObject.s(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    /**
     * The view type is inferred from the call site, for example v<View>(id) or a typed assignment.
     */
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun RaceDetailsFragment.tabs(): TabLayout = v(R.id.fiche_course_tablayout)

    private fun RaceDetailsFragment.titles() = (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.text.toString() }

    /** Taps the tab titled [title] and returns its page. */
    private inline fun <reified T : Fragment> RaceDetailsFragment.page(title: String): T {
        // If no tab has that title, indexOf gives -1, getTabAt returns null, and the !! throws.
        tabs().getTabAt(titles().indexOf(title))!!.view.performClick()
        settle()
        // The child manager can hold pages of other types, so only the first page of type T is
        // returned.
        return childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** The rows the list shows, built by its adapter. */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }

    private fun drawableRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun headerAndTabsOfARaceToComeWithPress() {
        val race = data(2013)
        val screen = open(2013)

        // A race still to come that has press data gets five tabs and opens on the first one.
        assertEquals(listOf("Partants", "Pronos", "Cotes", "Presse", "Arrivée"), screen.titles())
        assertEquals(0, screen.tabs().selectedTabPosition)
        assertEquals(race.s("raceName"), text(screen.requireView(), R.id.fiche_course_name))
        assertEquals("PARIS-LONGCHAMP • R1 - C3", text(screen.requireView(), R.id.fiche_course_place))
        // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part. For example, "…
        // 13:50:00" gives "13:50".
        val time = race.s("dateTime")!!.substring(11, 16)
        assertTrue(text(screen.requireView(), R.id.fiche_course_type).startsWith(time + " • "))
        // quinté and pick 5 icons after the time and discipline
        assertEquals(3, screen.v<LinearLayout>(R.id.fiche_course_type_container).childCount)
        // A race still to come shows the favourite star.
        assertEquals(View.VISIBLE, screen.v<View>(R.id.fiche_course_favorite).visibility)

        val fm = screen.requireActivity().supportFragmentManager
        screen.v<View>(R.id.fiche_course_back).performClick()
        settle()
        // The back button closes the whole dialog.
        assertNull(fm.findFragmentByTag(RecordDialogFragment.TAG))
    }

    @Test
    fun finishedRacesOpenOnTheirFinishTabWithoutStar() {
        // A finished race opens on its last tab, Arrivée: index 3 without press, index 4 with
        // press.
        val noPress = open(1011)
        assertEquals(listOf("Partants", "Pronos", "Cotes", "Arrivée"), noPress.titles())
        assertEquals(3, noPress.tabs().selectedTabPosition)
        assertEquals(View.GONE, noPress.v<View>(R.id.fiche_course_favorite).visibility)

        val withPress = open(1013)
        assertEquals(5, withPress.titles().size)
        assertEquals(4, withPress.tabs().selectedTabPosition)
    }

    @Test
    fun startersTipsAndPressOfARace() {
        val race = data(2013)
        val horses = race.horses()
        val screen = open(2013)

        val start = screen.page<StartFragment>("Partants")
        val shown = rows(start.v(R.id.partants_list))
        // Each row shows "number - name", in the same order as the race's horse array.
        assertEquals(horses.map { "${it.s("number")} - ${it.s("name")}" }, shown.map { text(it, R.id.partants_name) })
        // Takes the first horse that has a notice. If no horse has one, indexOfFirst gives -1 and
        // shown[-1] throws. The notice must be shown without [b] tags or HTML.
        val noticed = horses.indexOfFirst { !it.s("notice").isNullOrEmpty() }
        val notice = text(shown[noticed], R.id.partants_description)
        assertTrue(notice.isNotEmpty() && !notice.contains("[b]") && !notice.contains("<"))
        // The base text pairs the base number with the name of the horse that has that number.
        val base = race.s("base")!!.toInt()
        assertEquals("$base - ${horses.first { it.s("number") == "$base" }.s("name")}", text(start.requireView(), R.id.etude_partants_base_text))

        val tips = screen.page<TipsFragment>("Pronos")
        // tipRanking is a comma-separated list of numbers, shown one per row in that order.
        val ranking = race.s("tipRanking")!!.split(',')
        assertEquals(ranking, rows(tips.v(R.id.pronos_list)).map { text(it, R.id.pronos_number) })

        val press = screen.page<PressFragment>("Presse")
        // Newspapers are shown in alphabetical order.
        val papers = race.getAsJsonArray("press").map { it.asJsonObject.s("newspaper") }.sortedBy { it }
        assertEquals(papers, rows(press.v(R.id.presse_paper_list)).map { text(it, R.id.press_paper_name) })
        // Each citation text starts with its count before a space. The counts must go from highest
        // to lowest.
        val citations = rows(press.v(R.id.presse_horse_list)).map { text(it, R.id.press_horse_citations).substringBefore(' ').toInt() }
        assertEquals(citations.sortedDescending(), citations)
    }

    @Test
    fun pressCountsGoToTheHorseOfThatNumberWhenANumberIsMissing() {
        val json = data(2013)
        // horse 1 withdrawn: the list starts at number 2
        val race = Gson().fromJson(json, Race::class.java).apply { horses = horses!!.filter { it.number != 1 } }
        // Each press entry has fields place1 to place8, flattened into one list. Missing fields
        // give null, which matches no horse.
        val places = json.getAsJsonArray("press").flatMap { p -> (1..8).map { p.asJsonObject.s("place$it") } }
        // The expected count for each horse left is how often its number appears among all the
        // places.
        val expected = race.horses!!.associate { "${it.number}" to places.count { p -> p == "${it.number}" } }
        val activity = launchMain().get()
        val press = PressFragment.newInstance(race)
        // Added with no container. commitNow creates the view at once, so the list can be read
        // straight away.
        activity.supportFragmentManager.beginTransaction().add(press, null).commitNow()

        val shown = rows(press.v(R.id.presse_horse_list))
            .associate { text(it, R.id.press_horse_number) to text(it, R.id.press_horse_citations).substringBefore(' ').toInt() }
        // Keyed by the shown number, so a count given to the wrong horse fails the test.
        assertEquals(expected, shown)
    }

    @Test
    fun oddsShowOneColumnPerBookmakerWithOdds() {
        val horses = data(2023).horses()
        val odds = open(2023).page<OddsFragment>("Cotes")

        // Each triple is a column header, the value view in each row, and the JSON key that column
        // reads.
        val columns = listOf(
            Triple(R.id.cotes_pmu_container, R.id.cotes_pmu_value, "cote13h"),
            Triple(R.id.cotes_pmufr_container, R.id.cotes_pmufr_value, "cote13hWeb"),
            Triple(R.id.cotes_betclic_container, R.id.cotes_betclic_value, "betclic_cote"),
            Triple(R.id.cotes_zeturf_container, R.id.cotes_zeturf_value, "zeturf_cote"))
        val shown = rows(odds.v(R.id.cotes_list))
        for ((header, cell, key) in columns) {
            // A column is shown only when at least one horse has a non-empty value for its key.
            val has = horses.any { !it.s(key).isNullOrEmpty() }
            assertEquals(key, if (has) View.VISIBLE else View.GONE, odds.v<View>(header).visibility)
            shown.forEachIndexed { i, row ->
                val value = row.findViewById<TextView>(cell)
                assertEquals(key, if (has) View.VISIBLE else View.GONE, value.visibility)
                // A horse with no value shows "-". The key is the failure message, so it names the
                // column that failed.
                if (has) assertEquals(key, horses[i].s(key) ?: "-", value.text.toString())
            }
        }
        // In this race's data, the last column has no odds at all.
        assertEquals(View.GONE, odds.v<View>(R.id.cotes_zeturf_container).visibility)
    }

    @Test
    fun bookmakerPopupShowsItsOfferOnlyWhenOffersAreOn() {
        val odds = open(2013).page<OddsFragment>("Cotes")
        val fm = odds.requireActivity().supportFragmentManager

        for (offers in listOf(true, false)) {
            // ParameterManager.showBookmakersOffer is shared state. It is set to true again after
            // the loop.
            ParameterManager.showBookmakersOffer = offers
            odds.v<View>(R.id.cotes_zeturf_container).performClick()
            settle()
            val popup = fm.findFragmentByTag("bookmaker_popup_tag") as BookmakerPopup
            assertEquals("ZEturf", text(popup.requireView(), R.id.bookmaker_name))
            assertEquals(if (offers) View.VISIBLE else View.GONE, popup.v<View>(R.id.bookmaker_offers).visibility)
            // The popup is closed each time, so the next lookup by tag finds the new one.
            popup.dismissAllowingStateLoss()
            settle()
        }
        ParameterManager.showBookmakersOffer = true
    }

    @Test
    fun finishShowsTheOrderAndTheReportsOfOneBookmaker() {
        val race = data(1011)
        val finish = open(1011).page<FinishFragment>("Arrivée")

        // Splitting on runs of non-digits turns a ranking like "5-3-12" into ["5", "3", "12"].
        val order = race.s("ranking")!!.split(Regex("\\D+"))
        val names = race.horses().associate { it.s("number") to it.s("name") }
        val shown = rows(finish.v(R.id.arrivee_list))
        assertEquals(order, shown.map { text(it, R.id.arrivee_number) })
        assertEquals(order.map { names[it] }, shown.map { text(it, R.id.arrivee_name) })
        assertEquals((1..order.size).map { "$it" }, shown.map { text(it, R.id.arrivee_place) })

        val container = finish.v<LinearLayout>(R.id.arrivee_rapports_container)
        fun cells() = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ArriveeRapportBetCell>()
        // Before any bookmaker is chosen, at least one cell shows the arrivee_rapport_bet_zeturf
        // value.
        assertTrue(cells().any { it.findViewById<View>(R.id.arrivee_rapport_bet_zeturf).visibility == View.VISIBLE })

        finish.v<View>(R.id.arrivee_rapports_betclic_container).performClick()
        settle()
        // The chosen container matches the report whose bookmakerId is "10". There is one cell per
        // bet in that report.
        val bets = race.getAsJsonArray("reports").map { it.asJsonObject }.first { it.s("bookmakerId") == "10" }.getAsJsonArray("bets")
        assertEquals(bets.size(), cells().size)
        for (cell in cells()) {
            assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.arrivee_rapport_bet_betclic).visibility)
            // Amounts have two decimals, a dot or a comma, and a euro sign, for example "12,40 €".
            assertTrue(text(cell, R.id.arrivee_rapport_bet_betclic).matches(Regex("\\d+[.,]\\d{2} €")))
            for (other in listOf(R.id.arrivee_rapport_bet_pmu, R.id.arrivee_rapport_bet_pmufr, R.id.arrivee_rapport_bet_zeturf))
                assertEquals(View.GONE, cell.findViewById<View>(other).visibility)
        }
        // With one bookmaker chosen, its selector is shown and the all selector is hidden.
        assertEquals(View.GONE, finish.v<View>(R.id.arrivee_rapports_pmu_bookmaker).visibility)
        assertEquals(View.VISIBLE, finish.v<View>(R.id.arrivee_rapports_betclic_selector).visibility)
        assertEquals(View.GONE, finish.v<View>(R.id.arrivee_rapports_all_selector).visibility)

        // a Betclic answer that comes once the screen is closed is dropped
        finish.v<View>(R.id.arrivee_rapports_betclic_container).performClick()
        val fm = finish.requireActivity().supportFragmentManager
        // The dialog is removed right after the click, before the answer is handled. After
        // settling, the page is detached and its cells are empty.
        fm.beginTransaction().remove(fm.findFragmentByTag(RecordDialogFragment.TAG)!!).commitNow()
        settle()
        assertTrue(!finish.isAdded && container.childCount == 0)
    }

    @Test
    fun finishOfARaceWithoutReportsShowsNoData() {
        val toCome = open(2014).page<FinishFragment>("Arrivée")
        // A race still to come has no reports, so only the no-data view is shown.
        assertEquals(View.VISIBLE, toCome.v<View>(R.id.arrivee_no_data).visibility)
        assertEquals(View.GONE, toCome.v<View>(R.id.arrivee_data_container).visibility)

        val cancelled = open(1023).page<FinishFragment>("Arrivée")
        // A cancelled race says so in the no-data text.
        assertEquals("la course est annulée", text(cancelled.requireView(), R.id.arrivee_no_data))
        assertEquals(View.GONE, cancelled.v<View>(R.id.arrivee_data_container).visibility)
    }

    @Test
    fun infosPopupShowsDistanceAndBetTypes() {
        val race = data(2013)
        val screen = open(2013)

        screen.v<View>(R.id.fiche_course_infos).performClick()
        settle()
        val popup = screen.requireActivity().supportFragmentManager.findFragmentByTag("infos_popup_tag") as DetailsPopupFragment
        // The distance is shown with an "m" suffix, and the runner count is the size of the horse
        // array.
        assertEquals("${race.s("distance")}m", text(popup.requireView(), R.id.infos_popup_conditions_distance))
        assertEquals("${race.horses().size}", text(popup.requireView(), R.id.infos_popup_conditions_horses))

        // Tapping the bets header swaps the conditions view for the bets list.
        popup.v<View>(R.id.infos_popup_bets_container).performClick()
        val list = popup.v<ListView>(R.id.infos_popup_bets_list)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, popup.v<View>(R.id.infos_popup_conditions_view).visibility)
        val bets = rows(list).map { text(it, R.id.infos_popup_bets_name) }
        assertEquals("Simple", bets.first())
        assertTrue(bets.containsAll(listOf("Tierce", "Quarte", "Quinte")))
        // "Couplé" appears only when isBetDuo is "true".
        assertEquals(race.s("isBetDuo") == "true", bets.contains("Couplé"))
    }

    @Test
    fun starAddsAndRemovesTheRaceFromTheUsersFavourites() {
        val userId = newUser()
        // The server stores id_race as a string, so it is compared with "2014".
        fun favourite() = server.favorites(userId).getAsJsonArray("race").any { it.asJsonObject.s("id_race") == "2014" }
        val screen = open(2014)
        val star = screen.v<ImageView>(R.id.fiche_course_favorite)
        assertEquals(R.drawable.star_empty_white, drawableRes(star))

        star.performClick()
        // The icon is checked only after the server holds the favourite and the looper has
        // settled.
        assertTrue(idleUntil { favourite() })
        settle()
        assertEquals(R.drawable.star_full_white, drawableRes(star))

        star.performClick()
        assertTrue(idleUntil { !favourite() })
        settle()
        assertEquals(R.drawable.star_empty_white, drawableRes(star))
    }

    @Test
    fun backKeyPopsTheDialogsOwnStackThenClosesIt() {
        val first = open(2013)
        val fm = first.requireActivity().supportFragmentManager
        val record = fm.findFragmentByTag(RecordDialogFragment.TAG) as RecordDialogFragment
        // The second race is pushed onto the same dialog's child stack rather than opening a new
        // dialog.
        RecordDialogFragment.showFragment(fm, RaceDetailsFragment.newInstance(2014))
        settle()
        assertEquals(2014L, record.childFragmentManager.findFragmentById(R.id.record_fragment_container)!!.requireArguments().getLong("idRaceKey"))

        // The first back pops the dialog's own stack back to the first race. The second back
        // closes the dialog.
        record.dialog!!.onBackPressed()
        settle()
        assertEquals(first, record.childFragmentManager.findFragmentById(R.id.record_fragment_container))
        record.dialog!!.onBackPressed()
        settle()
        assertNull(fm.findFragmentByTag(RecordDialogFragment.TAG))
    }

    @Test
    fun unknownRaceLeavesTheScreenEmptyWithoutLoader() {
        // An id with no race data. With unknown set, open() does not wait for tabs.
        val screen = open(999_999, unknown = true)

        assertEquals(0, screen.tabs().tabCount)
        assertEquals("", text(screen.requireView(), R.id.fiche_course_name))
        assertTrue(screen.isAdded)
        // parentFragmentManager is the dialog's child manager, so the loader is looked for where
        // the screen lives.
        assertTrue(screen.parentFragmentManager.fragments.none { it is LoaderFragment })
    }
}
