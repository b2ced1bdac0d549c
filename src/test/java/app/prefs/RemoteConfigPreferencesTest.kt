/*
 * Checks that creating a RemoteConfigPreferences subclass writes its values into the
 * SharedPreferences file it names, each under its property name. The writes follow main-looper
 * work, which is idled before the file is read.
 */
package app.prefs

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigPreferencesTest {
    class AdSettings : RemoteConfigPreferences("ad_settings", true) {
        var showNative by booleanPref(defaultValue = true)
        var interstitialEvery by intPref(defaultValue = 3)
    }

    @Test
    fun fetchedValuesAreKeptInThePreferences() {
        val context = RuntimeEnvironment.getApplication()
        Preferences.appContext = context
        AdSettings()
        shadowOf(Looper.getMainLooper()).idle()

        val stored = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).all
        // Here the stored values equal the declared defaults, true and 3.
        assertEquals(mapOf("showNative" to true, "interstitialEvery" to 3), stored)
    }
}
