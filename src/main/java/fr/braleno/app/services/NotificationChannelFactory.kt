/*
 * Builds a NotificationChannel, passing id, name and importance straight through unchanged.
 */
package fr.braleno.app.services

import android.app.NotificationChannel

internal object NotificationChannelFactory {
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }
}
