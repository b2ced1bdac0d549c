/*
 * Holds the remote config values object taken when the snapshot is built, and prints its active
 * and default sets in toString.
 */
package app.prefs

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * The remote config values in force when it is made, for the log after a fetch is kept.
 */
class ConfigSnapshot {
    private val values = Firebase.remoteConfig.values

    override fun toString(): String = "ConfigSnapshot(active=${values.active}, defaults=${values.defaults})"
}
