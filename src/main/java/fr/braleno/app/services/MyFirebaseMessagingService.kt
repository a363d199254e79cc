/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is stored and used to
 * create the user through UserManager. Send errors go to the log and to Crashlytics. A message
 * with a data payload becomes a notification that opens MainActivity with the event id from the
 * payload. Its notification id and PendingIntent request code both come from that id.
 */
package fr.braleno.app.services

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.manager.UserManager

import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Keys read from the message data payload; a missing key is read as an empty string.
     */
    private val PARAM_NOTIF_TYPE = "notifType"
    private val PARAM_ID = "id"
    private val PARAM_TITLE = "title"
    private val PARAM_BODY = "body"

    /**
     * Passes the new token first to setRefreshToken and then to createUser, both with the
     * application context.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("BRALENO", "Refreshed token: $token")
        UserManager.setRefreshToken(this.applicationContext, token)
        UserManager.instance.createUser(this.applicationContext, token)
    }

    override fun onSendError(msgId: String, e: Exception) {
        super.onSendError(msgId, e)
        Log.e("ZALVOTIX", "", e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * The !! on from throws when the message has no sender, and that throw happens outside the try
     * block below, so it is not caught here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("BRALENO", "received notification")
        val from = remoteMessage.from!!
        Log.d("BRALENO", "From: $from")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("BRALENO", "Message data payload: " + remoteMessage.data)
            try {
                // An absent id leaves raceId empty, so raceId.toLong() below throws
                // NumberFormatException; the catch logs it and no notification is shown.
                var notifType = remoteMessage.data[PARAM_NOTIF_TYPE] ?: ""
                var raceId = remoteMessage.data[PARAM_ID] ?: ""
                val title = remoteMessage.data[PARAM_TITLE] ?: ""
                val body = remoteMessage.data[PARAM_BODY] ?: ""
                Log.i("BRALENO", "notifType : $notifType")
                Log.i("BRALENO", "raceId : $raceId")
                Log.i("BRALENO", "title : $title")
                Log.i("BRALENO", "body : $body")
                val newIntent =
                    Intent(
                        this.applicationContext,
                        MainActivity::class.java
                    )
                // The full id is passed as a Long under MainActivity.extraEventId, before it is
                // shortened for the notification id.
                newIntent.putExtra(
                    MainActivity.extraEventId,
                    raceId.toLong()
                )
                // PendingIntent matching compares the intent action, so this picks one of 50
                // action strings to make the intent differ from earlier ones.
                newIntent.action =
                    Random().nextInt(50).toString() + "_action"
                // If MainActivity is already on top it receives the intent through onNewIntent;
                // otherwise the activities above it are cleared.
                newIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // Notification id is built from the last 9 digits so it fits in an Int
                if (raceId.length > 9) {
                    // For "1234567890123" this keeps "567890123", which stays below the Int
                    // maximum of 2147483647 when parsed.
                    raceId = raceId.substring(raceId.length - 9)
                }
                Log.i("BRALENO", "notifId : $raceId")
                // Notifications for the same id share this request code and the notification id
                // used at notify.
                val pendingIntent =
                    PendingIntent.getActivity(
                        this.applicationContext,
                        raceId.toInt(),
                        newIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )!!

                val soundUri: Uri? = Uri.parse(
                    "android.resource://" +
                            this.applicationContext.packageName + "/raw/sound_notif"
                )

                // From Android O, sound and vibration belong to the channel, so they are set
                // there; older versions set the sound on the notification itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val mBuilder = NotificationCompat.Builder(this, "1")
                        .setSmallIcon(R.drawable.icon_notif) // notification icon
                        .setContentTitle(title) // title for notification
                        .setContentText(body) // message for notification
                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true) // clear notification after click
                        .setContentIntent(pendingIntent)
                    // Recreating a channel with an existing id does not change its sound or
                    // vibration, so the settings below only take effect when channel "1" is first
                    // created.
                    val channel =
                        NotificationChannel(
                            "1",
                            "BRALENO",
                            NotificationManagerCompat.IMPORTANCE_HIGH
                        )
                    channel.setSound(soundUri, null)
                    channel.enableVibration(true)
                    channel.vibrationPattern = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
                    val notificationManager =
                        NotificationManagerCompat.from(this.applicationContext)
                    notificationManager.createNotificationChannel(channel)
                    // Notifying again with the same id replaces the notification already shown for
                    // that id.
                    notificationManager.notify(raceId.toInt(), mBuilder.build())
                } else {
                    // There is no channel before Android O, so the builder takes no channel id.
                    val mBuilderDefault = NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_notif) // notification icon
                        .setContentTitle(title) // title for notification
                        .setContentText(body) // message for notification
                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true) // clear notification after click
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                    val notificationManagerCompat =
                        NotificationManagerCompat.from(this.applicationContext)
                    notificationManagerCompat.notify(raceId.toInt(), mBuilderDefault.build())
                }
            } catch (e: Exception) {
                // Failures are only logged here; unlike onSendError, they are not sent to
                // Crashlytics.
                Log.e("BRALENO", "", e)
            }
        }
    }

}
