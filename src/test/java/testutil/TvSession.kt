package testutil

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import cast.DevicePickerHandler
import cast.DevicePickListener
import cast.MirrorController
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import platform.core.PlatformCoreManager
import tv.TvStandIn
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.random.Random

/**
 * The TV stand-in on loopback and a MirrorController set up as HomeActivity sets it up, for the
 * screens' tests. The media server binds to the Wi-Fi address, which the host gives: loopback.
 */
class TvSession(private val activity: Activity) {
    // Named afresh each run: other runs on this machine may announce TVs on loopback too.
    val tv = TvStandIn("127.0.0.1", 0, "Test TV " + Random.nextInt(1_000_000))
    val controller = MirrorController()
    /**
     * Cleared by stopTv, so close does not stop the TV a second time.
     */
    private var tvOn = true

    init {
        tv.start(activity.applicationContext)
        giveWifiAddress(activity, "127.0.0.1")
        controller.context = activity
        DiscoveryManager.init(activity)
        val devicePicker = DevicePicker(activity)
        controller.devicePicker = devicePicker
        controller.dialog = devicePicker.getPickerDialog("Device List", DevicePickerHandler(controller), DevicePickListener(controller))
    }

    /** Taps the TV in the picker's list and waits until it is ready. */
    fun pick() {
        tap(ConnectableDevice("127.0.0.1", tv.port, tv.friendlyName))
        // Returns once connectedState turns true, or fails after waitFor's 20 seconds.
        waitFor("the TV to be ready") { controller.connectedState.value }
    }

    /** Taps a device in the picker's list. */
    fun tap(device: ConnectableDevice) {
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf(device))
        DevicePickListener(controller).onItemClick(list, null, 0, 0)
    }

    /** Turns the TV off before the session ends. */
    fun stopTv() {
        tv.stop()
        tvOn = false
    }

    fun close() {
        controller.timer?.cancel()
        controller.getDevice()?.disconnect()
        if (tvOn) tv.stop()
        PlatformCoreManager.getInstance()?.takeIf { it.started }?.stop()
    }

    companion object {
        /** The host's part: the phone's Wi-Fi address, which the media server and the TV discovery bind to. */
        fun giveWifiAddress(context: Context, host: String) {
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName(host)) })
        }

        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!condition()) {
                assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
                Thread.sleep(20)
                // Runs the work posted to the main looper between checks, because under
                // Robolectric that work does not run by itself while this thread sleeps.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        /** A video file: an MP4 movie header giving its length, then noise of its own. */
        fun video(dir: File, name: String, seconds: Int, seed: Int): File = File(dir, name).apply {
            // The header follows the ISO base media mvhd box, version 0. It holds the size 48, the
            // type, three zero words for version and flags and the two times, timescale 1000, and
            // duration seconds × 1000, so 90 s gives 90000 units. The last 20 bytes stay zero. The
            // same seed always gives the same noise.
            writeBytes(ByteBuffer.allocate(48).putInt(48).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(seconds * 1000).array() + Random(seed).nextBytes(50_000))
        }
    }
}
