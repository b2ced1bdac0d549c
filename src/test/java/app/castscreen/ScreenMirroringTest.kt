/*
 * Tests the path from the device-selection screen to the mirroring service. Tapping Start
 * mirroring opens the system cast settings. A display that then appears is reported through
 * DisplayChangeListener. That display starts MyForegroundService with its name, sends a broadcast
 * and clears DisplayDispatch.pending. Only the first display after that starts the service, and
 * removing a display stops it.
 */
package app.castscreen

import android.content.ComponentName
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import cast.DisplayChangeListener
import cast.MirrorState
import com.company.mirroring.service.MyForegroundService
import dispatch.DisplayDispatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class ScreenMirroringTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    // As HomeActivity does: the listener on the app's display manager, called back on the main thread.
    private fun listenForDisplays() {
        val manager = app.getSystemService(DisplayManager::class.java)
        val mirrorState = MirrorState()
        mirrorState.context = app
        // The listener is called back through a main-looper Handler, so display events arrive only
        // when that looper is idled, which addDisplay does.
        manager.registerDisplayListener(DisplayChangeListener(mirrorState, manager), Handler(Looper.getMainLooper()))
    }

    private fun addDisplay(): Int {
        // Adds a display with these size qualifiers; the returned id is what looks the display up
        // or removes it later.
        val id = ShadowDisplayManager.addDisplay("w1280dp-h720dp")
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    @Test
    fun startMirroringOpensTheCastSettingsAndTheTvDisplayStartsTheService() {
        listenForDisplays()
        compose.setContent { SelectDeviceScreen(NavController(compose.activity)) }
        compose.onNodeWithText("Start mirroring").performClick()
        assertEquals(Settings.ACTION_CAST_SETTINGS, shadowOf(compose.activity).nextStartedActivity.action)

        val id = addDisplay()
        // nextStartedService takes the intent off Robolectric's queue, so each read sees only
        // services started since the last read.
        val started = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, MyForegroundService::class.java), started.component)
        val name = app.getSystemService(DisplayManager::class.java).getDisplay(id).name
        assertEquals(name, started.getStringExtra("service_extra_name_tv"))
        // Alongside the service start, the listener sends a broadcast with the action
        // test.Broadcast.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "test.Broadcast" })

        // The service is built from the exact intent that was started, so it receives the TV name
        // extra and posts its foreground notification in startCommand.
        val service = Robolectric.buildService(MyForegroundService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Mirroring to $name", shadowOf(notification).contentText)
        // pending is cleared once the display has been handled.
        assertFalse(DisplayDispatch.pending)
    }

    @Test
    fun onlyTheFirstDisplayAfterTheSettingsStartsTheServiceAndARemovalStopsIt() {
        listenForDisplays()
        // Sets pending directly, in place of the cast-settings tap of the first test.
        DisplayDispatch.pending = true
        addDisplay()
        // Takes the service started for the first display off the queue, so the next read sees
        // only later starts.
        shadowOf(app).nextStartedService
        val second = addDisplay()
        // The first display used up pending, so the second display starts nothing.
        assertNull(shadowOf(app).nextStartedService)

        ShadowDisplayManager.removeDisplay(second)
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the second display stops the service.
        assertEquals(ComponentName(app, MyForegroundService::class.java), shadowOf(app).nextStoppedService.component)
    }
}
