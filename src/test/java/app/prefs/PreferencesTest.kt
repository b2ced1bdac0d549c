/*
 * Checks the delegated preference properties. Each property starts at its default, is written to
 * SharedPreferences under its key, notifies listeners with the property's name and is read back by
 * a new instance. The key is the property name unless one is given, as auto_play shows, while
 * listeners still receive autoPlay.
 */
package app.prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KProperty

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    class Settings : Preferences() {
        var volume by intPref(defaultValue = 5)
        var autoPlay by booleanPref("auto_play", true)
    }

    private val changed = ArrayList<String>()
    private val listener = object : Preferences.PrefListener {
        override fun onChanged(property: KProperty<*>) {
            changed.add(property.name)
        }
    }

    @Before
    fun setUp() {
        // Preferences needs a context before any instance reads or writes.
        Preferences.appContext = RuntimeEnvironment.getApplication()
    }

    @Test
    fun delegatedValuesStartAtTheirDefaultsAndAreKeptReadBackAndNotified() {
        val settings = Settings().apply { listeners.add(listener) }
        // defaults is keyed by storage key, so it holds auto_play rather than autoPlay.
        assertEquals(mapOf("volume" to 5, "auto_play" to true), settings.defaults)
        assertEquals(5, settings.volume)
        assertTrue(settings.autoPlay)
        val holder = PrefsHolder().apply { listeners.add(listener) }
        assertNull(holder.watched)

        settings.volume = 12
        settings.autoPlay = false
        holder.watched = setOf("7", "9")

        // One notification per write arrives at the shared listener, in write order, from both
        // holders.
        assertEquals(listOf("volume", "autoPlay", "watched"), changed)
        // A new instance sees these values, so they come back through the stored preferences
        // rather than from the first instance.
        val reread = Settings()
        assertEquals(12, reread.volume)
        assertFalse(reread.autoPlay)
        assertFalse(reread.prefs.getBoolean("auto_play", true))
        assertEquals(setOf("7", "9"), PrefsHolder().watched)
    }
}
