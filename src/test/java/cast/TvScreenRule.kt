package cast

import android.content.ComponentName
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import tv.TvStandIn
import java.net.InetAddress
import kotlin.random.Random

/**
 * A screen host with the TV stand-in on loopback, a MirrorController and MirrorState set up as HomeActivity sets
 * them up, and sample media (as MirrorControllerTest reaches the TV).
 */
class TvScreenRule : TestRule {
    val compose = createAndroidComposeRule<ComponentActivity>()
    // Named afresh each run: other runs on this machine may announce TVs on loopback too.
    val tv = TvStandIn("127.0.0.1", 0, "Test TV " + Random.nextInt(1_000_000))
    val controller = MirrorController()
    val mirrorState = MirrorState()
    lateinit var media: SampleMediaStore

    private val setUp = object : ExternalResource() {
        override fun before() {
            val activity = compose.activity
            tv.start(activity.applicationContext)
            // The media server binds to the Wi-Fi address, which the host gives: here loopback.
            val wifi = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val loopback = InetAddress.getByName("127.0.0.1")
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(loopback) })
            controller.context = activity
            mirrorState.context = activity
            DiscoveryManager.init(activity)
            controller.devicePicker = DevicePicker(activity)
            controller.dialog = controller.devicePicker!!.getPickerDialog("Device List", DevicePickerHandler(controller), LaunchListener(controller))
            media = SampleMediaStore.register()
        }

        override fun after() {
            controller.timer?.cancel()
            controller.getDevice()?.disconnect()
            tv.stop()
        }
    }

    // The compose rule hosts its content in a ComponentActivity, which the app's manifest does not declare.
    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                val app = RuntimeEnvironment.getApplication()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            }
        }).around(compose).around(setUp).apply(base, description)

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        compose.waitForIdle()
    }

    /** Picks the TV in the device picker, as a tap on its row does, and waits until it is ready. */
    fun connect() {
        val list = ListView(compose.activity)
        list.adapter = ArrayAdapter(compose.activity, android.R.layout.simple_list_item_1,
            listOf(ConnectableDevice("127.0.0.1", tv.port, tv.friendlyName)))
        LaunchListener(controller).onItemClick(list, null, 0, 0)
        waitFor("the TV to be ready") { controller.connectedState.value }
    }
}
