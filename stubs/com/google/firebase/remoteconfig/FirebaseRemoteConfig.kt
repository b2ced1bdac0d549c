// Stand-in for Firebase Remote Config: no server, so a fetch brings nothing and every value is the app's default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseRemoteConfig internal constructor() {
    private val defaults = HashMap<String, Any?>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = done(null)

    fun setDefaultsAsync(defaults: Map<String, Any?>): Task<Void> {
        this.defaults.clear()
        this.defaults.putAll(defaults)
        return done(null)
    }

    /** Nothing new is fetched, so nothing new is activated: the task answers false. */
    fun fetchAndActivate(): Task<Boolean> = done(false)

    fun getBoolean(key: String): Boolean = when (val value = defaults[key]) {
        is Boolean -> value
        null -> false
        else -> value.toString().lowercase() in setOf("1", "true", "t", "yes", "y", "on")
    }

    fun getDouble(key: String): Double = when (val value = defaults[key]) {
        is Number -> value.toDouble()
        else -> value?.toString()?.toDoubleOrNull() ?: 0.0
    }

    private fun <T> done(result: T?): Task<T> = TaskCompletionSource<T>().apply { setResult(result) }.task
}
