/*
 * Drives MirrorController against a TvSession, whose tv records what it receives along with its
 * play state, volume and position. Each test gets a plain Activity and a fresh session, which
 * tearDown closes. The tests cover device discovery and the picker, and casting a local file
 * through the controller's media server. They also cover the busy flag with no TV, playback and
 * volume changes mirrored back into the controller's state, disconnect, and a connection to a port
 * nothing listens on.
 */
package cast

import android.app.Activity
import android.os.Looper
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.TvSession
import testutil.TvSession.Companion.waitFor
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MirrorControllerTest {
    private lateinit var activity: Activity
    private lateinit var session: TvSession
    /**
     * tv and controller read through session on each use, since session is only set in setUp.
     */
    private val tv get() = session.tv
    private val controller get() = session.controller

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        session = TvSession(activity)
    }

    @After
    fun tearDown() = session.close()

    private fun castLocalVideo(): File {
        val file = TvSession.video(activity.cacheDir, "holiday clip.mp4", 90, 7)
        // The file is served before the stream starts, so startServer comes first; the returned
        // file lets callers compare bytes.
        controller.startServer(file)
        controller.streamLocalFile(true)
        waitFor("the launch") { controller.mediaLaunchedState.value }
        return file
    }

    @Test
    fun thePickerListsTheTvAndPickingItConnectsAndRunsTheQueuedAction() {
        // Discovery runs for real with pairing on, so the session's TV must be found before it
        // shows in the picker.
        val discoveryManager = DiscoveryManager.getInstance()
        discoveryManager.registerDefaultDeviceTypes()
        discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON)
        discoveryManager.start()
        var ran = false
        // disconnect with an action opens the picker and holds the action until a TV connects, as
        // the checks below show.
        controller.disconnect { ran = true }
        val list = controller.dialog!!.listView
        // Recomputed on every call because the adapter's rows change while discovery runs; -1
        // means the TV is not listed.
        val position = { (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it).toString() == tv.friendlyName } }
        waitFor("the TV in the picker") { position() >= 0 }
        shadowOf(list).performItemClick(position())
        waitFor("the TV to be ready") { controller.connectedState.value }
        assertTrue(ran)
        assertFalse(controller.dialog!!.isShowing)
        // Stopping the TV must also remove its row from the picker.
        session.stopTv()
        waitFor("the TV to leave the picker") { position() < 0 }
    }

    @Test
    fun aLocalFileCastThroughTheMediaServerReachesTheTvByteForByte() {
        session.pick()
        val file = castLocalVideo()
        assertArrayEquals(file.readBytes(), tv.received)
        assertEquals("video/mp4", tv.receivedMimeType)
        // No spinner is left once the launch has finished.
        assertFalse(controller.busyState.value)
        waitFor("the duration") { controller.getDuration() == 90_000L }
    }

    @Test
    fun withNoTvAStreamLeavesNoSpinner() {
        controller.startServer(TvSession.video(activity.cacheDir, "clip.mp4", 1, 1))
        controller.streamLocalFile(true)
        // With no device, streaming must leave the busy flag false so no spinner stays.
        assertFalse(controller.busyState.value)
        controller.streamUrl(linkUrl = "http://127.0.0.1/clip.mp4")
        assertFalse(controller.busyState.value)
        // Compose applies the state writes on the main looper; left queued, they would stall later tests.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playPauseSeekAndVolumeChangeTheTvAndTheControllerFollows() {
        session.pick()
        castLocalVideo()
        controller.togglePlayPause()
        waitFor("the TV to pause") { tv.state == PlayStateStatus.Paused }
        assertFalse(controller.isPlaying())
        controller.togglePlayPause()
        waitFor("the TV to play") { tv.state == PlayStateStatus.Playing }
        waitFor("the duration") { controller.getDuration() == 90_000L }
        // 45 000 of the 90 000 ms duration is halfway, so progress is 50.
        controller.seekTo(45_000)
        waitFor("the TV to seek") { tv.position >= 45_000 }
        // seeking must be clear before the position is read, and the position keeps growing while
        // the TV plays.
        waitFor("the position to follow") { !controller.seeking && controller.getPosition() > 45_000 }
        assertEquals(50f, controller.progressState.value)
        controller.volumeControl!!.setVolume(0.3f, null)
        waitFor("the TV's volume") { tv.volume == 0.3f }
        // Reading the volume back through the controller's own listener is what updates its volume
        // state.
        controller.volumeControl!!.getVolume(controller.volumeListener)
        // The TV's 0.3 shows as 30 on the controller's scale, and the tolerance absorbs float
        // rounding.
        waitFor("the controller's volume") { Math.abs(controller.getVolume() - 30f) < 0.01f }
    }

    @Test
    fun disconnectClearsTheState() {
        session.pick()
        controller.disconnect()
        waitFor("the disconnect") { !controller.connectedState.value }
        assertNull(controller.getDevice())
        assertEquals("Disconnected from the TV", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnreachableTvReportsFailureAndDropsTheQueuedAction() {
        // Binding port 0 and then closing the socket yields a loopback port that was just free, so
        // a connection there is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        var ran = false
        controller.disconnect { ran = true }
        session.tap(ConnectableDevice("127.0.0.1", closedPort, "Gone TV"))
        // FailedCallback replaces the queued action, which is why ran stays false.
        waitFor("the failure") { controller.pendingAction === FailedCallback }
        assertNull(controller.getDevice())
        assertFalse(ran)
        assertFalse(controller.connectedState.value)
        assertEquals("Could not connect to the TV", ShadowToast.getTextOfLatestToast())
    }
}
