package cast

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.DevicePicker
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
import org.robolectric.shadows.ShadowWifiInfo
import platform.core.PlatformCoreManager
import tv.TvStandIn
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class MirrorControllerTest {
    private val loopback = InetAddress.getByName("127.0.0.1")
    // Named afresh each run: other runs on this machine may announce TVs on loopback too.
    private val tv = TvStandIn("127.0.0.1", 0, "Test TV " + Random.nextInt(1_000_000))
    private var tvOn = true
    private val controller = MirrorController()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        tv.start(activity.applicationContext)
        // The media server binds to the Wi-Fi address, which the host gives: here loopback.
        val wifi = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(loopback) })
        // As HomeActivity sets the controller up
        controller.context = activity
        DiscoveryManager.init(activity)
        val devicePicker = DevicePicker(activity)
        controller.devicePicker = devicePicker
        controller.dialog = devicePicker.getPickerDialog("Device List", DevicePickerHandler(controller), LaunchListener(controller))
    }

    @After
    fun tearDown() {
        controller.timer?.cancel()
        controller.getDevice()?.disconnect()
        if (tvOn) tv.stop()
        PlatformCoreManager.getInstance()?.takeIf { it.started }?.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun pick(device: ConnectableDevice) {
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf(device))
        LaunchListener(controller).onItemClick(list, null, 0, 0)
    }

    private fun connect() {
        pick(ConnectableDevice("127.0.0.1", tv.port, tv.friendlyName))
        waitFor("the TV to be ready") { controller.connectedState.value }
    }

    /** A 90 s MP4 movie header, then noise. */
    private fun video(): ByteArray =
        ByteBuffer.allocate(48).putInt(48).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(90_000).array() + Random(7).nextBytes(100_000)

    private fun castLocalVideo(): File {
        val file = File(activity.cacheDir, "holiday clip.mp4").apply { writeBytes(video()) }
        controller.startServer(file)
        controller.streamLocalFile(true)
        waitFor("the launch") { controller.mediaLaunchedState.value }
        return file
    }

    @Test
    fun thePickerListsTheTvAndPickingItConnectsAndRunsTheQueuedAction() {
        val discoveryManager = DiscoveryManager.getInstance()
        discoveryManager.registerDefaultDeviceTypes()
        discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON)
        discoveryManager.start()
        var ran = false
        controller.disconnect { ran = true }
        val list = controller.dialog!!.listView
        val position = { (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it).toString() == tv.friendlyName } }
        waitFor("the TV in the picker") { position() >= 0 }
        shadowOf(list).performItemClick(position())
        waitFor("the TV to be ready") { controller.connectedState.value }
        assertTrue(ran)
        assertFalse(controller.dialog!!.isShowing)
        tv.stop()
        tvOn = false
        waitFor("the TV to leave the picker") { position() < 0 }
    }

    @Test
    fun aLocalFileCastThroughTheMediaServerReachesTheTvByteForByte() {
        connect()
        val file = castLocalVideo()
        assertArrayEquals(file.readBytes(), tv.received)
        assertEquals("video/mp4", tv.receivedMimeType)
        assertFalse(controller.busyState.value)
        waitFor("the duration") { controller.getDuration() == 90_000L }
    }

    @Test
    fun playPauseSeekAndVolumeChangeTheTvAndTheControllerFollows() {
        connect()
        castLocalVideo()
        controller.togglePlayPause()
        waitFor("the TV to pause") { tv.state == PlayStateStatus.Paused }
        assertFalse(controller.isPlaying())
        controller.togglePlayPause()
        waitFor("the TV to play") { tv.state == PlayStateStatus.Playing }
        waitFor("the duration") { controller.getDuration() == 90_000L }
        controller.seekTo(45_000)
        waitFor("the TV to seek") { tv.position >= 45_000 }
        waitFor("the position to follow") { !controller.seeking && controller.getPosition() > 45_000 }
        assertEquals(50f, controller.progressState.value)
        controller.volumeControl!!.setVolume(0.3f, null)
        waitFor("the TV's volume") { tv.volume == 0.3f }
        controller.volumeControl!!.getVolume(controller.volumeListener)
        waitFor("the controller's volume") { Math.abs(controller.getVolume() - 30f) < 0.01f }
    }

    @Test
    fun disconnectClearsTheState() {
        connect()
        controller.disconnect()
        waitFor("the disconnect") { !controller.connectedState.value }
        assertNull(controller.getDevice())
        assertEquals("Disconnected from the TV", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnreachableTvReportsFailureAndDropsTheQueuedAction() {
        val closedPort = ServerSocket(0, 1, loopback).use { it.localPort }
        var ran = false
        controller.disconnect { ran = true }
        pick(ConnectableDevice("127.0.0.1", closedPort, "Gone TV"))
        waitFor("the failure") { controller.pendingAction === FailedCallback }
        assertNull(controller.getDevice())
        assertFalse(ran)
        assertFalse(controller.connectedState.value)
        assertEquals("Could not connect to the TV", ShadowToast.getTextOfLatestToast())
    }
}
