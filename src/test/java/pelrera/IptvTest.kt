/*
 * Tests the IPTV channel list and the cast flow. open() starts a TvStandIn and an IptvStandIn that
 * serves two files from a temporary folder, and sets the playlist property or clears it. It then
 * wires the MirrorController to a device picker and shows the two channel routes. Picking a
 * channel either opens the picker, when no TV is connected, or casts at once. pickTv() simulates
 * choosing the TV in that picker, and waitFor() polls until the bytes arrive. The last test calls
 * parsePlaylist directly.
 */
package pelrera

import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.prefs.IptvChannelsRoute
import app.prefs.IptvChannelRoute
import cast.DevicePickerHandler
import cast.DevicePickListener
import cast.MirrorController
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import iptv.IptvStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import platform.core.PlatformCoreManager
import testutil.withComponentActivity
import tv.TvStandIn
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class IptvTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private val media = TemporaryFolder()
    private val tv = TvStandIn("127.0.0.1", 0, "Test TV")
    private lateinit var iptv: IptvStandIn
    private val controller = MirrorController()

    /**
     * media is the outermost rule, so the folder outlives the activity and the IPTV server that
     * reads from it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(withComponentActivity(compose))

    /**
     * Seeded, so the same 50,000 bytes are made on every run and News can be checked byte for byte
     * on the TV.
     */
    private val news = Random(3).nextBytes(50_000)

    private fun open(withPlaylist: Boolean) {
        val activity = compose.activity
        tv.start(activity.applicationContext)
        media.newFile("News.mp4").writeBytes(news)
        media.newFile("Sport.mp4").writeBytes(Random(4).nextBytes(10))
        iptv = IptvStandIn("127.0.0.1", 0, media.root).apply { start() }
        // Cleared when not wanted, so a value set by an earlier test cannot leak into the
        // no-playlist case.
        if (withPlaylist) System.setProperty("iptv.playlist", iptv.playlistUrl) else System.clearProperty("iptv.playlist")
        // As HomeActivity sets the controller up
        controller.context = activity
        DiscoveryManager.init(activity)
        val devicePicker = DevicePicker(activity)
        controller.devicePicker = devicePicker
        controller.dialog = devicePicker.getPickerDialog("Device List", DevicePickerHandler(controller), DevicePickListener(controller))
        // The two routes as AppNavHost declares them
        compose.setContent {
            val navController = rememberNavController()
            NavHost(navController, "pelreRa") {
                composable("pelreRa") { IptvChannelsRoute(navController, controller)(it) }
                composable("IPTVChannel" + "/{channel}", listOf(navArgument("channel") { type = NavType.StringType })) {
                    IptvChannelRoute(navController = navController, controller = controller)(it)
                }
            }
        }
    }

    @After
    fun tearDown() {
        // There is nothing to stop when open() never ran.
        if (!::iptv.isInitialized) return
        controller.timer?.cancel()
        controller.getDevice()?.disconnect()
        tv.stop()
        iptv.stop()
        PlatformCoreManager.getInstance()?.takeIf { it.started }?.stop()
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so posted callbacks can
     * run; on timeout it fails with the awaited thing named.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Calls the picker's listener as if the first row of a one-row list holding this TV had been
     * tapped; the dialog itself is never touched.
     */
    private fun pickTv() = DevicePickListener(controller).onItemClick(ListView(compose.activity).apply {
        adapter = ArrayAdapter(compose.activity, android.R.layout.simple_list_item_1, listOf(ConnectableDevice("127.0.0.1", tv.port, tv.friendlyName)))
    }, null, 0, 0)

    private fun pickChannel(name: String) {
        // The playlist loads asynchronously, so the test waits for the channel's name before
        // clicking it.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(name)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(name).performClick()
        compose.waitForIdle()
    }

    @Test
    fun aChannelPickedWithNoTvOpensThePickerAndIsCastOnceTheTvIsPicked() {
        open(withPlaylist = true)
        pickChannel("News")
        // With no TV connected yet, choosing a channel shows the picker instead of casting.
        assertTrue(controller.dialog!!.isShowing)
        pickTv()
        waitFor("the channel on the TV") { tv.received != null }
        assertArrayEquals(news, tv.received)
        assertEquals("video/mp4", tv.receivedMimeType)
    }

    @Test
    fun withTheTvConnectedAChannelPickedIsCastAtOnce() {
        open(withPlaylist = true)
        pickTv()
        // Waiting for the connection first makes this the case where the channel is cast at once.
        waitFor("the TV to be ready") { controller.connectedState.value }
        pickChannel("Sport")
        waitFor("the channel on the TV") { tv.received != null }
        // Sport.mp4 holds 10 bytes, so the size tells it apart from News.
        assertEquals(10, tv.received.size)
    }

    @Test
    fun withoutAPlaylistTheScreenSaysSo() {
        open(withPlaylist = false)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("No channels could be loaded.")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aChannelIsNamedAfterTheFirstCommaOutsideQuotesOrByItsStream() {
        // The first #EXTINF has a comma inside the quoted tvg-name, and the name starts after the
        // first comma outside quotes, keeping its own comma. The second stream has no #EXTINF, so
        // its URL is also its name, and the blank line between the two is skipped.
        val playlist = "#EXTM3U\n#EXTINF:-1 tvg-name=\"A, B\" group-title=\"News\",World, Today\nhttp://h/1\n\nhttp://h/2\n"
        assertEquals(listOf(IptvChannel("World, Today", "http://h/1"), IptvChannel("http://h/2", "http://h/2")), parsePlaylist(playlist))
    }
}
