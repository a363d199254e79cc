/*
 * Drives the settings dialog of MainActivity against the racing server and checks its rows.
 * openSettings launches the activity, stores it in `activity` and opens the dialog. open() and
 * dialog() then reach each sub-dialog through the fragment manager by tag. Server state is read
 * directly with server.favorites and server.user, while the app's calls reach the server
 * asynchronously. For that reason, the tests wait with idleUntil before checking the server side.
 * Toggle states are read from the resource id each ImageView's background was inflated from.
 */
package fr.braleno.app.settings

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.meeting.MeetingFragment
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.navigation.menu.settings.SettingsDialogFragment
import fr.braleno.app.navigation.menu.settings.favorite.SettingsFavoriteFragment
import fr.braleno.app.navigation.menu.settings.notification.SettingsNotificationsFragment
import fr.braleno.app.navigation.menu.settings.rate.SettingsRateFragment
import fr.braleno.app.services.MyFirebaseMessagingService
import fr.braleno.app.utils.RecordDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsTest : RacingApiTest() {

    /**
     * This is a getter, so each use reads the current application rather than one captured when
     * the test class was built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * This is set only by openSettings; dialog(), and so open(), need openSettings to have run
     * first.
     */
    private lateinit var activity: MainActivity

    /** Launches the app and taps its settings button; returns the settings dialog's view. */
    private fun openSettings(): View {
        activity = launchMain().get()
        activity.findViewById<View>(R.id.main_settings).performClick()
        settle()
        return dialog(SettingsDialogFragment.TAG)!!.requireView()
    }

    /**
     * Returns null when no fragment holds the tag. This lets tests assert that a dialog was closed
     * or never opened.
     */
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Taps the settings row [row] and returns the view of the dialog it opens under [tag]. */
    private fun View.open(row: Int, tag: String): View {
        findViewById<View>(row).performClick()
        settle()
        return dialog(tag)!!.requireView()
    }

    /**
     * Uses the Robolectric shadow to return the drawable resource id the background came from, for
     * comparison with R.drawable.toggle_on or toggle_off.
     */
    private fun ImageView.toggle() = shadowOf(background).createdFromResId

    @Test
    fun favouritesListTheUsersMeetingAndRaceTheQuinteSubscriptionAndOpenThem() {
        // User 1 starts on the server with exactly one race, one meeting and the quinté favourite,
        // and single() and the counts of 1 below depend on that.
        UserManager.setUserId(context, 1)
        val favourites = openSettings().open(R.id.settings_favorite_container, SettingsFavoriteFragment.TAG)
        val meetings = favourites.findViewById<ListView>(R.id.settings_favorite_reunions_list)
        val races = favourites.findViewById<ListView>(R.id.settings_favorite_races_list)
        // The adapter is set only once the favourites have loaded; assertTrue fails if that never
        // happens.
        assertTrue(idleUntil { meetings.adapter != null })
        val onServer = server.favorites(1)
        val meeting = onServer["meeting"].asJsonArray.single().asJsonObject
        val race = onServer["race"].asJsonArray.single().asJsonObject
        assertEquals(1, meetings.adapter.count)
        assertEquals(1, races.adapter.count)

        // getView with a null convertView inflates a fresh row, so the ListView does not need to
        // be laid out.
        val meetingRow = meetings.adapter.getView(0, null, meetings)
        assertEquals("${meeting["hippodrome"].asString} - ${meeting["date"].asString}",
            meetingRow.findViewById<TextView>(R.id.reunion_settings_name).text.toString())
        // Tapping the races title swaps which of the two lists is visible.
        favourites.findViewById<View>(R.id.favorite_courses_title).performClick()
        assertEquals(View.VISIBLE, races.visibility)
        assertEquals(View.GONE, meetings.visibility)
        val raceRow = races.adapter.getView(0, null, races)
        assertEquals("${race["hippodrome"].asString} - ${race["date"].asString}", raceRow.findViewById<TextView>(R.id.race_settings_name).text.toString())
        assertEquals(race["race_name"].asString, raceRow.findViewById<TextView>(R.id.race_settings_price).text.toString())

        // the quinté subscription: on, a tap unsubscribes on the server, another subscribes again
        val quinte = favourites.findViewById<ImageView>(R.id.settings_favoite_quinte_toggle)
        assertEquals(R.drawable.toggle_on, quinte.toggle())
        // The tap calls the server asynchronously. The test waits for the icon to turn off before
        // counting the server's quinté favourites, which should drop to 0 and come back to 1 on
        // the next tap.
        favourites.findViewById<View>(R.id.settings_favoite_quinte_container).performClick()
        assertTrue(idleUntil { quinte.toggle() == R.drawable.toggle_off })
        assertEquals(0, server.favorites(1)["quinte"].asJsonArray.size())
        favourites.findViewById<View>(R.id.settings_favoite_quinte_container).performClick()
        assertTrue(idleUntil { quinte.toggle() == R.drawable.toggle_on })
        assertEquals(1, server.favorites(1)["quinte"].asJsonArray.size())

        raceRow.performClick()
        settle()
        val record = dialog(RecordDialogFragment.TAG)!!
        // The race screen sits in the record dialog's child fragment manager, and must receive the
        // favourite's race id under "idRaceKey".
        val raceScreen = record.childFragmentManager.findFragmentById(R.id.record_fragment_container) as RaceDetailsFragment
        assertEquals(race["id_race"].asLong, raceScreen.requireArguments().getLong("idRaceKey"))

        meetingRow.performClick()
        settle()
        assertTrue(dialog(MeetingFragment.TAG) is MeetingFragment)
    }

    @Test
    fun deletedFavouritesLeaveTheirLists() {
        // Uses a fresh user, so each list holds only the favourite created for it below.
        val id = newUser()
        // The server checks the target: 2013 must be a race, and 201 a meeting, in its current
        // schedule, or it answers 404.
        server.answer("POST", "favorite/create", """{"id_user": "$id", "type": "race", "id_race": "2013"}""")
        server.answer("POST", "favorite/create", """{"id_user": "$id", "type": "meeting", "id_meeting": "201"}""")
        val favourites = openSettings().open(R.id.settings_favorite_container, SettingsFavoriteFragment.TAG)
        val meetings = favourites.findViewById<ListView>(R.id.settings_favorite_reunions_list)
        val races = favourites.findViewById<ListView>(R.id.settings_favorite_races_list)
        assertTrue(idleUntil { meetings.adapter != null })

        // The races list is handled first, then the meetings list, each with its own delete button
        // id and server favourite type.
        for ((list, delete, type) in listOf(Triple(races, R.id.race_settings_delete, "race"), Triple(meetings, R.id.reunion_settings_delete, "meeting"))) {
            assertEquals(1, list.count)
            list.adapter.getView(0, null, list).findViewById<View>(delete).performClick()
            // The test waits until the server has dropped the favourite, then settles, so that the
            // adapter's refresh is applied before it is counted.
            assertTrue(idleUntil { server.favorites(id)[type].asJsonArray.size() == 0 })
            settle()
            assertEquals(0, list.adapter.count)
            assertEquals(0, list.count)
        }
    }

    @Test
    fun withAUserTheOfficialFinishAlertFlipsItsBitHereAndOnTheServer() {
        // the user is created as the app does it, when Firebase hands it a token
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-settings")
        // onNewToken creates the user through the server asynchronously; the id reads 0 until that
        // finishes.
        assertTrue(idleUntil { UserManager.getUserId(context) != 0 })
        val id = UserManager.getUserId(context)
        // 7 has three bits set; turning the official alert off clears the bit worth 4 (7 → 3), and
        // the second tap sets it again (3 → 7).
        assertEquals(7, UserManager.getBinType(context))

        val settings = openSettings()
        // With a user the row is fully opaque; the next test expects 0.5 without one.
        assertEquals(1f, settings.findViewById<View>(R.id.settings_notification_container).alpha)
        val notifications = settings.open(R.id.settings_notification_container, SettingsNotificationsFragment.TAG)
        val official = notifications.findViewById<View>(R.id.settings_notifications_official_alert)
        val toggle = notifications.findViewById<ImageView>(R.id.settings_notifications_official_alert_toggle)
        assertEquals(R.drawable.toggle_on, toggle.toggle())

        official.performClick()
        // The local value changes at once, so it is asserted without waiting; only the server copy
        // needs idleUntil.
        assertEquals(3, UserManager.getBinType(context))
        assertEquals(R.drawable.toggle_off, toggle.toggle())
        // The server keeps tok_bin_type_notif as a string, so "3" is compared as text.
        assertTrue(idleUntil { server.user(id)!!["tok_bin_type_notif"].asString == "3" })
        // the other two alerts keep their bits
        assertEquals(R.drawable.toggle_on, notifications.findViewById<ImageView>(R.id.settings_notifications_before_alert_toggle).toggle())

        official.performClick()
        assertEquals(7, UserManager.getBinType(context))
        assertTrue(idleUntil { server.user(id)!!["tok_bin_type_notif"].asString == "7" })
    }

    @Test
    fun withoutAUserTheNotificationsRowIsDimmedSaysSoAndOpensNothing() {
        val row = openSettings().findViewById<View>(R.id.settings_notification_container)
        assertEquals(0.5f, row.alpha)

        row.performClick()
        settle()
        // Without a user the tap only shows this toast, and no notifications dialog is added.
        assertEquals("Vous n'avez aucun favoris.", ShadowToast.getTextOfLatestToast())
        assertNull(dialog(SettingsNotificationsFragment.TAG))
    }

    @Test
    fun fiveTapsOnTheVersionShowTheStagingSwitchForGood() {
        val settings = openSettings()
        val version = settings.findViewById<TextView>(R.id.settings_version)
        // Four taps are not enough: the switch must stay hidden until the fifth.
        repeat(4) { version.performClick() }
        assertEquals(View.GONE, settings.findViewById<View>(R.id.settings_ws).visibility)
        version.performClick()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settings_ws).visibility)

        // the count is kept: the next opening shows the switch at once
        settings.findViewById<View>(R.id.settings_back).performClick()
        settle()
        // The back button must have removed the settings dialog, so the next tap builds a new one.
        assertNull(dialog(SettingsDialogFragment.TAG))
        activity.findViewById<View>(R.id.main_settings).performClick()
        settle()
        // The new dialog shows the switch straight away, so the tap count outlives the dialog that
        // counted it.
        assertEquals(View.VISIBLE, dialog(SettingsDialogFragment.TAG)!!.requireView().findViewById<View>(R.id.settings_ws).visibility)
    }

    @Test
    fun rateMiddleAndBadShowTheDetailsFormWhoseBackRestoresTheChoicesAndGoodOpensTheStore() {
        val rate = openSettings().open(R.id.settings_rate_container, SettingsRateFragment.TAG)
        val good = rate.findViewById<View>(R.id.settings_rate_good_container)
        val middle = rate.findViewById<View>(R.id.settings_rate_middle_container)
        val bad = rate.findViewById<View>(R.id.settings_rate_bad_container)
        val details = rate.findViewById<View>(R.id.settings_rate_details_container)
        val back = rate.findViewById<View>(R.id.settings_rate_details_refuse)
        // Visibility of good, middle, bad and details, in that order.
        fun shown() = listOf(good, middle, bad, details).map { it.visibility == View.VISIBLE }
        assertEquals(listOf(true, true, true, false), shown())

        middle.performClick()
        // A middle rating hides the other two choices but keeps itself, shown beside the details
        // form.
        assertEquals(listOf(false, true, false, true), shown())
        back.performClick()
        assertEquals(listOf(true, true, true, false), shown())
        bad.performClick()
        assertEquals(listOf(false, false, true, true), shown())
        back.performClick()
        assertEquals(listOf(true, true, true, false), shown())

        good.performClick()
        val store = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The good rating starts a view intent for the store URL held in
        // SettingsRateFragment.urlGooglePlay.
        assertEquals(SettingsRateFragment.urlGooglePlay, store.dataString)
    }

    @Test
    fun bugAndContactRowsComposeAMailCarryingTheUserIdButNotTheToken() {
        UserManager.setUserId(context, 1)
        // A refresh token is stored only so the test can check it never reaches the mail subject.
        UserManager.setRefreshToken(context, "token-secret")
        val settings = openSettings()
        for ((row, prefix) in listOf(R.id.settings_bug_container to "Bug", R.id.settings_contact_container to "Contact")) {
            settings.findViewById<View>(row).performClick()
            val mail = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            // The data is the bare mailto: scheme with no address in it.
            assertEquals("mailto:", mail.dataString)
            val subject = mail.getStringExtra(Intent.EXTRA_SUBJECT)!!
            // The trailing space in "User id: 1 " stops an id such as 12 from passing. The subject
            // is passed as the failure message so a mismatch shows it.
            assertTrue(subject, subject.startsWith("$prefix \"Braleno\"") && subject.contains("User id: 1 "))
            assertFalse(subject, subject.contains("token-secret"))
        }
    }
}
