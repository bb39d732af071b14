package com.lanmetra.util

import com.lanmetra.thechurchapp.TheChurchApp
import java.util.UUID

/**
 * The app's analytics: events go to the app's log, tagged with the session, which is kept in the
 * default preferences under "analytics_session" until the app clears it at start.
 */
object Analytics {
    private const val SESSION_KEY = "analytics_session"

    @JvmField
    val tracker = Tracker()

    class Tracker {
        fun trackEvent(name: String, properties: Map<String, Any?>?) {
            // With no properties the trailing space is trimmed, e.g. "[id] play".
            Logger.log("Analytics", "[${session()}] $name ${properties ?: ""}".trim())
        }
    }

    private fun session(): String {
        val prefs = TheChurchApp.getDefaultPreferences()
        // With no saved session, a random UUID is made and saved, so later events carry the same
        // one until the key is cleared.
        return prefs.getString(SESSION_KEY, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(SESSION_KEY, it).apply() }
    }

    fun logEvent(name: String, properties: Map<String, Any?>?) = tracker.trackEvent(name, properties)
}
