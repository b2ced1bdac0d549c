package app.prefs

import android.util.Log
import app.dispatch2.DispatchAdapter
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig

abstract class RemoteConfigPreferences(prefsName: String?, val developerMode: Boolean) :
    Preferences(prefsName) {
    @JvmField
    val remoteConfig = Firebase.remoteConfig
    init {
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(if (developerMode) 0L else 3600L)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)

        // Byte arrays are decoded to strings, everything else goes through toString()
        remoteConfig.setDefaultsAsync(defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(::update)
    }

    /**
     * A failed fetch is only logged, so the previously activated or default values stay in effect.
     */
    private fun update(task: Task<Boolean>) {
        // A fetched value is kept in the preferences and in defaults.
        DispatchAdapter(this).onComplete(task)
        if (!task.isSuccessful) {
            Log.w(javaClass.simpleName, "Remote config fetch failed", task.exception)
        }
    }
}
