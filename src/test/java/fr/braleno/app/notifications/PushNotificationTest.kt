/*
 * Robolectric tests of MyFirebaseMessagingService: what a new token does, and what an incoming
 * message does. message() builds a RemoteMessage from a Bundle with notifType "1", a fixed title
 * and body, and the given id. A received message should post one notification. The notification's
 * content intent is then fed to a new MainActivity, which must open the race dialog on that id. An
 * empty id must post nothing.
 */
package fr.braleno.app.notifications

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.RacingApiTest
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.services.MyFirebaseMessagingService
import fr.braleno.app.utils.RecordDialogFragment
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushNotificationTest : RacingApiTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Each access builds and creates a new service, so calls in one test share no instance state.
     */
    private val service get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /**
     * All notifications the app has posted so far, read from the NotificationManager's shadow.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun message(id: String) = RemoteMessage(Bundle().apply {
        putString("google.message_id", "m-$id")
        putString("from", "123456789012")
        putString("notifType", "1")
        putString("id", id)
        putString("title", "Quinté du jour")
        putString("body", "Départ dans 15 minutes")
    })

    @Test
    fun newTokenCreatesTheUserAndStoresItsIdAndBinType() {
        // The user is created through the server after the token arrives, so the looper is run
        // until a user id other than 0 is stored.
        service.onNewToken("token-1")

        assertTrue(idleUntil { UserManager.getUserId(context) != 0 })
        val user = server.user(UserManager.getUserId(context))!!
        assertEquals("token-1", user["tok_id"].asString)
        assertEquals("token-1", UserManager.getRefreshToken(context))
        // The server holds the bin type as a string, so it is parsed before comparing it with the
        // stored int.
        assertEquals(user["tok_bin_type_notif"].asString.toInt(), UserManager.getBinType(context))
    }

    @Test
    fun raceMessageNotifiesAndItsIntentOpensTheRace() {
        // Joda's LocalDate.now() prints as yyyy-MM-dd, which builds today's path. The second value
        // of answer() is the body, parsed as a JSON array.
        val races = JsonParser().parse(server.answer("GET", "race/date/${LocalDate.now()}").second).asJsonArray
        val raceId = races[0].asJsonObject["id"].asLong

        service.onMessageReceived(message(raceId.toString()))

        assertEquals(1, notifications.size)
        val notification = notifications[0]
        assertEquals("Quinté du jour", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Départ dans 15 minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("1", notification.channelId)

        // The intent saved in the PendingIntent starts the activity, so the test follows the same
        // path as a tap on the notification.
        val intent = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(RecordDialogFragment.TAG) as RecordDialogFragment
        val race = dialog.childFragmentManager.findFragmentById(R.id.record_fragment_container) as RaceDetailsFragment
        assertEquals(raceId, race.requireArguments().getLong("idRaceKey"))
    }

    @Test
    fun messageWithAnEmptyIdPostsNothing() {
        // Uses the same fields as a real message, but with an empty id.
        service.onMessageReceived(message(""))

        assertTrue(notifications.isEmpty())
    }
}
