/*
 * Drives the cast video screen end to end against a TvSession and media registered through
 * SampleMedia. Each test starts with read permission granted, two videos in the media store and
 * Preferences bound to the application. It then shows the screen with a fresh MirrorState and the
 * session's controller. Clicking a listed file name must send that file's bytes to the TV and
 * record its media-store id as watched through PrefsHolder. When no TV is picked yet, the click
 * must open the picker first and cast once a TV is connected. The last test covers the permission
 * prompt and the listing that follows once access is granted.
 */
package app.garlaro

import android.Manifest
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.navigation.compose.rememberNavController
import app.prefs.Preferences
import app.prefs.PrefsHolder
import cast.MirrorState
import com.connectsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.SampleMedia
import testutil.TvSession
import testutil.TvSession.Companion.waitFor
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class CastVideoFilesTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    private lateinit var session: TvSession
    private lateinit var media: SampleMedia
    private lateinit var beachUri: Uri
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * beach is made with 90, which is why the TV later reports 90 000 ms for it.
     */
    private val beach by lazy { TvSession.video(app.cacheDir, "beach.mp4", 90, 1) }
    private val garden by lazy { TvSession.video(app.cacheDir, "garden.mp4", 30, 2) }

    @Before
    fun setUp() {
        // Set before the screen or PrefsHolder reads any preference.
        Preferences.appContext = app
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        media = SampleMedia.register()
        // garden is added first and dated earlier, so it gets id 1 and is listed after beach,
        // which gets id 2.
        media.add("video", garden, date = 1_600_000_000)
        // beach's Uri is kept so a test can delete its row after the screen has scanned.
        beachUri = media.add("video", beach, date = 1_700_000_000)
        session = TvSession(compose.activity)
    }

    private fun show() = compose.setContent { showCastVideoScreen(rememberNavController(), MirrorState(), session.controller) }

    @After
    fun tearDown() = session.close()

    @Test
    fun pickingAListedVideoServesItToTheTvWhichPlaysItAndItIsKeptAsWatched() {
        session.pick()
        show()
        compose.onNodeWithText("beach.mp4").performClick()
        // Both conditions are awaited so the byte comparison below runs on the complete transfer.
        waitFor("the TV to play the video") { session.tv.state == PlayStateStatus.Playing && session.tv.received?.size == beach.length().toInt() }
        assertArrayEquals(beach.readBytes(), session.tv.received)
        assertEquals("video/mp4", session.tv.receivedMimeType)
        waitFor("the TV to report its length") { session.controller.getDuration() == 90_000L }
        // The newest is listed first; its id in the media store is 2.
        assertEquals(0, session.controller.currentIndex)
        assertEquals(setOf("2"), PrefsHolder().watched)
    }

    @Test
    fun aVideoDeletedSinceTheScanIsNotCastAndEveryCursorIsClosed() {
        session.pick()
        show()
        // Deleting after show() means the row still names beach, but its media entry is gone by
        // the time it is clicked.
        app.contentResolver.delete(beachUri, null, null)
        compose.onNodeWithText("beach.mp4").performClick()
        compose.onNodeWithText("garden.mp4").performClick()
        waitFor("the TV to get the other video") { session.tv.received.contentEquals(garden.readBytes()) }
        // Only garden's id 1 is recorded; the failed beach click adds nothing.
        assertEquals(setOf("1"), PrefsHolder().watched)
        // Every cursor SampleMedia handed out must be closed, including those opened while
        // handling the failed click.
        assertTrue(media.cursors.all { it.isClosed })
    }

    @Test
    fun withNoTvTheCastOpensThePickerAndRunsOnceConnected() {
        show()
        compose.onNodeWithText("garden.mp4").performClick()
        // With no TV chosen, the click opens the picker and nothing is sent yet.
        assertTrue(session.controller.dialog!!.isShowing)
        assertNull(session.tv.received)
        session.pick()
        waitFor("the TV to get the video") { session.tv.received.contentEquals(garden.readBytes()) }
        // garden is second in the newest-first list, hence index 1.
        assertEquals(1, session.controller.currentIndex)
    }

    @Test
    fun withoutStoragePermissionItAsksAndListsTheVideosOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        show()
        compose.onNodeWithText("Allow access").performClick()
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
        compose.onNodeWithText("beach.mp4").assertDoesNotExist()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Stepping back to STARTED and then on to RESUMED gives the screen a fresh resume after
        // the grant, which is when the videos appear.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("beach.mp4").assertExists()
    }
}
