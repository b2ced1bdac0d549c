/*
 * Checks the tile screen's navigation by hosting it as the start of a NavHost whose other
 * destinations are placeholders. Each tile is scrolled into view, clicked, checked against its
 * route and popped, so the next tile starts on the tile screen again. The last two tiles must
 * toast and stay put.
 */
package ui.garlaro

import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cast.MirrorController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class CastToDeviceScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    @Test
    fun eachTileOpensItsRouteAndTikTokAndMoreAreComingSoon() {
        val routes = mapOf("Video" to "castVideo", "Image" to "castImage", "YouTube" to "youtubeWebView", "IPTV" to "pelreRa",
            "Vimeo" to "vimeoWebView", "Web" to "castWebLink", "Audio" to "castAudio")
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "castToDevice") {
                composable("castToDevice") { CastToDeviceScreen(nav, MirrorController()) }
                // Each placeholder shows only its route as text, so navigation can succeed without
                // the real screens.
                for (route in routes.values) composable(route) { Text(route) }
            }
        }
        for ((tile, route) in routes) {
            compose.onNodeWithText(tile).performScrollTo().performClick()
            compose.waitForIdle()
            assertEquals(route, nav.currentDestination?.route)
            // The pop runs on the UI thread and brings back castToDevice, so the next tile is on
            // screen.
            compose.runOnUiThread { nav.popBackStack() }
            compose.waitForIdle()
        }
        for (tile in listOf("TikTok", "More")) {
            // Clears the recorded toasts, so the latest toast can only come from this click.
            ShadowToast.reset()
            compose.onNodeWithText(tile).performScrollTo().performClick()
            compose.waitForIdle()
            assertEquals("This feature is coming soon", ShadowToast.getTextOfLatestToast())
            assertEquals("castToDevice", nav.currentDestination?.route)
        }
    }
}
