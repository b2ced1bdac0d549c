/*
 * Drives the video web view screen against a local server that lists, for each video id, its title
 * and one file per quality. A visited page address is reported to the screen's WebViewClient. The
 * screen then looks the id up through the server named by the vimeo.config.url system property and
 * lists one row per quality in a sheet. Choosing a row casts that quality's file to the TV,
 * opening the picker first when no TV is connected, and then navigates to the controlVideo route.
 * A page that is not a video gives no sheet.
 */
package app.meltetix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TvSession
import testutil.TvSession.Companion.waitFor
import testutil.withComponentActivity
import videosites.VideoSitesStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VimeoWebViewScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private val folder = TemporaryFolder()

    @get:Rule
    val rules: RuleChain = withComponentActivity(RuleChain.outerRule(folder).around(compose))

    /**
     * Port 0 lets the system choose a free port; the real address is read back through baseUrl.
     */
    private val sites = VideoSitesStandIn("127.0.0.1", 0)
    private lateinit var session: TvSession
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        sites.add("76979871", "Harbour at dusk", 360, TvSession.video(folder.root, "a.mp4", 60, 1))
            .add("76979871", "Harbour at dusk", 720, TvSession.video(folder.root, "b.mp4", 60, 2))
            .add("home", "Not a video", 720, folder.newFile("c.mp4"))
            .start()
        System.setProperty("vimeo.config.url", sites.baseUrl)
        videos.value = emptyArray() // process-wide, as the screen's other states
        session = TvSession(compose.activity)
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "vimeoWebView") {
                composable("vimeoWebView") { VimeoWebViewScreen(nav, session.controller) }
                composable("controlVideo") { Text("Control") }
            }
        }
    }

    @After
    fun tearDown() {
        session.close()
        sites.stop()
        // Clearing the property keeps this server's address out of later tests in the same
        // process.
        System.clearProperty("vimeo.config.url")
    }

    /**
     * Searches the view tree depth first for the first WebView the screen embedded.
     */
    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** Robolectric's WebView loads nothing: as the host would, the screen's client is told of the page. */
    private fun visit(url: String) {
        val webView = find(compose.activity.window.decorView)!!
        webView.webViewClient.doUpdateVisitedHistory(webView, url, false)
    }

    private fun chooseOnceListed(quality: String) {
        // Both qualities must be in videos before the sheet can show its two rows, each carrying
        // the title.
        waitFor("the qualities") { videos.value.size == 2 }
        compose.onAllNodesWithText("Harbour at dusk").assertCountEquals(2)
        // assertIsDisplayed fails if the sheet has not opened, rather than clicking a hidden node.
        compose.onNodeWithText(quality).assertIsDisplayed().performClick()
    }

    @Test
    fun aVideoPageFillsTheSheetAndTheChosenQualityIsCastThenControlled() {
        // Picking first means the TV is connected before the quality is chosen.
        session.pick()
        visit("https://vimeo.com/76979871")
        chooseOnceListed("720p")
        waitFor("the video on the TV") { session.tv.received != null }
        // 720p is served from b.mp4, as registered in setUp.
        assertArrayEquals(File(folder.root, "b.mp4").readBytes(), session.tv.received)
        waitFor("the control screen") { nav.currentDestination?.route == "controlVideo" }
    }

    @Test
    fun withNoTvThePickerOpensAndTheChosenQualityIsCastOnceConnected() {
        visit("https://vimeo.com/76979871")
        chooseOnceListed("360p")
        // Without a TV, the click opens the picker and the screen stays on its route until one is
        // picked.
        assertTrue(session.controller.dialog!!.isShowing)
        assertEquals("vimeoWebView", nav.currentDestination?.route)
        session.pick()
        waitFor("the video on the TV") { session.tv.received != null }
        // 360p is served from a.mp4.
        assertArrayEquals(File(folder.root, "a.mp4").readBytes(), session.tv.received)
        waitFor("the control screen") { nav.currentDestination?.route == "controlVideo" }
    }

    @Test
    fun aPageThatIsNotAVideoShowsNoSheet() {
        visit("https://vimeo.com/home")
        // No event marks the end of the lookup, so the test waits a fixed time and drains the main
        // looper before checking that the sheet never appeared.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Select quality").assertIsNotDisplayed()
        // The screen still shows the visited address.
        compose.onNodeWithText("https://vimeo.com/home").assertExists()
    }
}
