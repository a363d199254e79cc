package fr.braleno.app.services

import android.app.NotificationChannel

internal object ExternalSyntheticApiModelOutline0 {
    /**
     * This creates a channel, so callers must be on API 26 or higher.
     */
    fun m(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }
}
