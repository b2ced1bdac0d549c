/*
 * Tests the video-page screen against a VideoSitesStandIn that serves three streams of one video;
 * the youtube.streams.url property points the screen at it for the length of each test. setUp
 * opens the screen inside a NavHost whose start is the cast menu. Each test then reports a page
 * address to the WebView's client and checks the quality sheet. A chosen stream goes to the TV
 * through the TvSession's controller, after which the screen returns to the cast menu.
 */
package melteRix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
class YoutubeWebViewScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private val folder = TemporaryFolder()

    /**
     * The folder is the outer rule, so its files exist before the activity starts and are removed
     * only after the compose rule ends.
     */
    @get:Rule
    val rules: RuleChain = withComponentActivity(RuleChain.outerRule(folder).around(compose))

    /**
     * baseUrl is read only after start().
     */
    private val sites = VideoSitesStandIn("127.0.0.1", 0)
    private lateinit var session: TvSession
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        // Three streams of one id: 360 with an empty file, 720 with a generated video, and -1,
        // which the sheet lists as audio.
        sites.add("dQw4w9WgXcQ", "Harbour at dusk", 360, folder.newFile("a.mp4"))
            .add("dQw4w9WgXcQ", "Harbour at dusk", 720, TvSession.video(folder.root, "b.mp4", 60, 2))
            .add("dQw4w9WgXcQ", "Harbour at dusk", -1, folder.newFile("c.m4a"))
            .start()
        System.setProperty("youtube.streams.url", sites.baseUrl)
        session = TvSession(compose.activity)
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "castToDevice") {
                composable("castToDevice") { Text("Cast menu") }
                composable("youtubeWebView") { YoutubeWebViewScreen(nav, session.controller) }
            }
        }
        // Navigating after setContent leaves the cast menu under the screen on the back stack;
        // that is where the screen returns after a cast.
        compose.runOnUiThread { nav.navigate("youtubeWebView") }
        compose.waitForIdle()
    }

    @After
    fun tearDown() {
        session.close()
        sites.stop()
        System.clearProperty("youtube.streams.url")
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null when there is
     * none.
     */
    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** Robolectric's WebView loads nothing: as the host would, the screen's client is told of the page. */
    private fun visit(url: String) {
        val webView = find(compose.activity.window.decorView)!!
        webView.webViewClient.doUpdateVisitedHistory(webView, url, false)
    }

    @Test
    fun aVideoPageFillsTheSheetAndTheChosenQualityIsCast() {
        session.pick()
        // The address carries a time parameter besides the video id.
        visit("https://m.youtube.com/watch?v=dQw4w9WgXcQ&t=3")
        waitFor("the streams") { compose.onAllNodes(hasText("720p")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("360p").assertIsDisplayed()
        compose.onNodeWithText("audio").assertIsDisplayed()
        compose.onNodeWithText("720p").performClick()
        waitFor("the video on the TV") { session.tv.received != null }
        // The bytes are b.mp4's, the file added under 720, so the tapped quality decided the
        // stream.
        assertArrayEquals(File(folder.root, "b.mp4").readBytes(), session.tv.received)
        assertEquals("video/mp4", session.tv.receivedMimeType)
        waitFor("the cast menu") { nav.currentDestination?.route == "castToDevice" }
    }

    @Test
    fun aPageThatIsNotAVideoShowsNoSheet() {
        visit("https://m.youtube.com/results?search_query=dQw4w9WgXcQ")
        // Nothing positive marks the end of this check, so a fixed wait and a looper idle give the
        // screen time to react before absence is asserted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Select quality").assertIsNotDisplayed()
        // The shown address proves the visit reached the screen, so the missing sheet is not due
        // to an unseen page.
        compose.onNodeWithText("https://m.youtube.com/results?search_query=dQw4w9WgXcQ").assertExists()
    }
}
