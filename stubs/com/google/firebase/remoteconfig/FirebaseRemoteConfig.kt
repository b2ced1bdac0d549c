// Stand-in for Firebase Remote Config: no server, so a fetch brings nothing and every value is the app's default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import ik.ConfigValues

class FirebaseRemoteConfig internal constructor() {
    /**
     * Nothing is ever activated. The defaults are the map the app hands over, read when a value is asked
     * for, so defaults the app registers after handing it over count too.
     */
    @JvmField
    var values = ConfigValues(HashMap(), HashMap())
    private var lastFetchStatus = 0

    /**
     * Ignored; the SDK applies these settings to fetches.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = done(null)

    @Suppress("UNCHECKED_CAST")
    fun setDefaultsAsync(defaults: Map<String, Any?>): Task<Void> {
        values = ConfigValues(values.active, defaults as Map<String, Any>)
        return done(null)
    }

    /** Nothing new is fetched, so nothing new is activated: the task answers false. */
    fun fetchAndActivate(): Task<Boolean> {
        lastFetchStatus = -1
        return done(false)
    }

    /** The last fetch's status: 0 before any, -1 once one succeeded. */
    fun fetchStatus(): Int = lastFetchStatus

    fun getBoolean(key: String): Boolean = when (val value = value(key)) {
        is Boolean -> value
        null -> false
        else -> value.toString().lowercase() in setOf("1", "true", "t", "yes", "y", "on")
    }

    fun getDouble(key: String): Double = when (val value = value(key)) {
        is Number -> value.toDouble()
        else -> value?.toString()?.toDoubleOrNull() ?: 0.0
    }

    /**
     * An active value hides the default even if it does not parse; the SDK then uses the default.
     */
    private fun value(key: String): Any? = values.active[key] ?: values.defaults[key]

    private fun <T> done(result: T?): Task<T> = TaskCompletionSource<T>().apply { setResult(result) }.task
}
