/*
 * Drives the video controls end to end under Robolectric. Three sample videos go into SampleMedia,
 * and a TvSession supplies the TV and the controller. A NavHost holds the cast list and the
 * control screen, which share one MirrorState. The test taps and slides semantics nodes by their
 * index, then waits on the TV's received bytes, play state, position and volume, because casting
 * and seeking finish asynchronously. The steps depend on each other: each check starts from the
 * video and position that the step before it left.
 */
package kd

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.garlaro.showCastVideoScreen
import app.prefs.Preferences
import cast.MirrorState
import com.connectsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ControlVideoScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    private lateinit var session: TvSession
    private val app get() = RuntimeEnvironment.getApplication()
    // Listed newest first: a, b, c.
    private val files by lazy { listOf("c", "b", "a").mapIndexed { i, name -> TvSession.video(app.cacheDir, "$name.mp4", 90, i) } }
    private val tv get() = session.tv
    private val controller get() = session.controller

    @Before
    fun setUp() {
        Preferences.appContext = app
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val media = SampleMedia.register()
        // Dates rise with the index, so c is oldest and a newest; the store's DESC order then
        // gives a, b, c, which puts a at index 0 and c at index 2.
        files.forEachIndexed { i, file -> media.add("video", file, date = 1_600_000_000L + i) }
        session = TvSession(compose.activity)
        session.pick()
    }

    @After
    fun tearDown() = session.close()

    /**
     * Waits until the last bytes the TV received equal the named file and the TV reports Playing;
     * when that file is already playing, as at the Watched row step, the wait passes at once.
     */
    private fun playing(name: String) =
        waitFor("the TV to play $name") { tv.received.contentEquals(File(app.cacheDir, name).readBytes()) && tv.state == PlayStateStatus.Playing }

    // Clickable nodes in order: back, -15 s, previous, play/pause, next, +15 s, then the Watched rows.
    private fun button(index: Int) = compose.onAllNodes(hasClickAction())[index].performClick()

    /**
     * Sliders are matched by their SetProgress action: index 0 is volume and index 1 is position,
     * both in percent, so 50f on the 90 s video seeks to 45_000 ms.
     */
    private fun slide(index: Int, value: Float) = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    @Test
    fun theControlsChangeTheTv() {
        // lateinit because the controller is only created inside setContent's composition.
        lateinit var nav: NavHostController
        val state = MirrorState()
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "castVideo") {
                composable("castVideo") { showCastVideoScreen(nav, state, controller) }
                composable("controlVideo") { ControlVideoScreen(nav, state, controller) }
            }
        }
        compose.onNodeWithText("c.mp4").performClick()
        playing("c.mp4")
        // The 90 given to TvSession.video is seconds: the controller reports 90_000 ms, which the
        // mini player shows as 01:30.
        waitFor("the length") { controller.getDuration() == 90_000L }
        // The mini player opens the controls.
        compose.onNodeWithText("01:30").performClick()
        compose.waitForIdle()
        assertEquals("controlVideo", nav.currentDestination?.route)

        // Next from the last video wraps to the first, previous from the first to the last.
        button(4)
        playing("a.mp4")
        button(2)
        playing("c.mp4")
        // A row of the Watched list (a, c) is cast with its place in the whole list: next goes on from there.
        compose.onAllNodesWithText("c.mp4")[0].performClick()
        // currentIndex is set by the tap itself, before the TV confirms; 2 is c's place in a, b,
        // c.
        assertEquals(2, controller.currentIndex)
        playing("c.mp4")
        button(4)
        playing("a.mp4")

        button(3)
        waitFor("the TV to pause") { tv.state == PlayStateStatus.Paused }
        assertFalse(controller.isPlaying())
        slide(1, 50f)
        waitFor("the TV to seek") { tv.position == 45_000L }
        // 10% of 90 s is 9 s, and 15 s back would be -6 s, so the position stops at 0.
        slide(1, 10f)
        button(1)
        assertEquals(0L, controller.getPosition())
        waitFor("the TV to seek back to the start") { tv.position == 0L }
        // 95% is 85.5 s, and 15 s on would be 100.5 s, so the position stops at the 90_000 ms
        // length.
        slide(1, 95f)
        button(5)
        assertEquals(90_000L, controller.getPosition())
        // Also waits until the controller no longer reports seeking before the next tap.
        waitFor("the TV to seek to the end") { tv.position == 90_000L && !controller.seeking }
        button(3)
        waitFor("the TV to play") { tv.state == PlayStateStatus.Playing }

        slide(0, 30f)
        // Slider value 30 out of 100 becomes volume 0.3f on the TV.
        waitFor("the TV's volume") { tv.volume == 0.3f }
        // The slider follows the TV's volume as the controller reads it.
        controller.volumeState.value = 70f
        compose.onNodeWithText("70").assertExists()

        // After an audio link is streamed, the controls show no Watched list of videos.
        compose.onNodeWithText("Watched").assertExists()
        // Leaving the route and navigating back builds the screen again after streamUrl, so the
        // check sees what a fresh visit shows.
        compose.runOnUiThread { nav.popBackStack() }
        controller.streamUrl(false, "http://127.0.0.1:9/song.mp3")
        compose.runOnUiThread { nav.navigate("controlVideo") }
        compose.onNodeWithText("Watched").assertDoesNotExist()
    }
}
