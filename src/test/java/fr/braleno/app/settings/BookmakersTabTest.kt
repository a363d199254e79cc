/*
 * Checks the bookmakers tab of the main screen against the server's bookmaker list. openTab taps
 * the tab, then measures and lays the RecyclerView out tall enough to bind every row, so row() can
 * reach any position. The first test compares each row's number, text and offer with the server's
 * answer and follows a tapped link. The second test turns offers off after launch and checks that
 * the offer buttons are hidden while the link still works.
 */
package fr.braleno.app.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.GamblingFranceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BookmakersTabTest : RacingApiTest() {

    /** Taps the bookmakers tab of [activity] and lays its list out whole. */
    private fun openTab(activity: MainActivity): RecyclerView {
        activity.findViewById<View>(R.id.tab_bar_bookmakers).performClick()
        settle()
        return activity.findViewById<RecyclerView>(R.id.bookmakers_recycler_view).apply {
            // lay out every row, not only those of the default screen height
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            // Without this layout, rows outside the default height have no view holder, and row()
            // would fail on its `!!`.
            layout(0, 0, 1080, 20000)
        }
    }

    /**
     * Returns the row's view for an adapter position, and throws if that position has not been
     * laid out.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun tabListsTheStartUpBookmakersInOrderWithTheirOffersAndOpensTheirLinks() {
        BookmakerManager.instance.bookmakerList = null
        // This is set before launch, yet the rows below still show their offers, so start-up
        // overrides it; the second test sets it after launch instead.
        ParameterManager.showBookmakersOffer = false
        val list = openTab(launchMain().get())

        // answer() returns a status and body pair; the body is the bookmaker array sorted by
        // "order", which is the order the rows must follow.
        val expected = JsonParser().parse(server.answer("GET", "bookmaker").second).asJsonArray.map { it.asJsonObject }
        // There is one extra row beyond the bookmakers: the gambling notice checked after the
        // loop.
        assertEquals(expected.size + 1, list.adapter!!.itemCount)
        expected.forEachIndexed { i, bookmaker ->
            val row = list.row(i)
            // Row numbers are 1-based: position 0 shows "1".
            assertEquals("${i + 1}", row.findViewById<TextView>(R.id.bookmaker_number).text.toString())
            assertEquals(bookmaker["introText"].asString, row.findViewById<TextView>(R.id.bookmaker_text).text.toString())
            val offer = row.findViewById<TextView>(R.id.bookmaker_offer)
            assertEquals("${bookmaker["bonus"].asString} offerts", offer.text.toString())
            assertEquals(View.VISIBLE, offer.visibility)
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.bookmaker_accept).visibility)
        }
        // the last row is the gambling notice
        assertTrue(list.row(expected.size).let { it is GamblingFranceView || (it as ViewGroup).getChildAt(0) is GamblingFranceView })

        // Position 1 is the second bookmaker, so the opened URL must be expected[1]'s and not
        // simply the first one's.
        list.row(1).findViewById<View>(R.id.bookmaker_container).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(expected[1]["urlAndroid"].asString, intent.dataString)
    }

    @Test
    fun withOffersOffTheRowsHideTheirButtonsButStillOpenTheLink() {
        val activity = launchMain().get()
        // This is set after launch so that start-up cannot override it before the tab binds its
        // rows.
        ParameterManager.showBookmakersOffer = false
        val list = openTab(activity)

        val row = list.row(0)
        assertEquals(View.GONE, row.findViewById<View>(R.id.bookmaker_offer).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.bookmaker_accept).visibility)
        // The tap goes to the whole row, not its bookmaker_container, and must still open the
        // first bookmaker's urlAndroid.
        row.performClick()
        val first = JsonParser().parse(server.answer("GET", "bookmaker").second).asJsonArray[0].asJsonObject
        assertEquals(first["urlAndroid"].asString, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
