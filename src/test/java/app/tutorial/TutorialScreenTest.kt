/*
 * Checks the tutorial. Next walks through three guide pages, each laid out with a height, and Go
 * on the last page or Skip on any page finishes the activity. The pages' ExoPlayer instances must
 * be released once their pages are left behind. The outer rule binds Preferences to the
 * application before the compose rule launches TutorialActivity.
 */
package app.tutorial

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.prefs.Preferences
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialScreenTest {
    private val compose = createAndroidComposeRule<TutorialActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            Preferences.appContext = RuntimeEnvironment.getApplication()
        }
    }).around(compose)

    private val guides = listOf(
        "Connect your phone and your TV to the same Wi-Fi network.",
        "Tap the cast button and pick your TV from the list.",
        "Choose a video, image or song, or mirror your whole screen."
    )

    private fun closes(label: String) {
        // The buttons sit in a scrolling column and may be off screen, so each is scrolled into
        // view before the click.
        compose.onNodeWithText(label).performScrollTo().performClick()
        // Idling the main looper lets work queued by the click run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun nextGoesThroughTheThreePagesAndGoClosesTheTutorial() {
        for (page in 0..2) {
            // The page is laid out with its own height (the pager sits in the scrolling column).
            assertTrue(compose.onNodeWithText(guides[page]).fetchSemanticsNode().size.height > 0)
            // On pages 0 and 1 the second clickable node advances the pager; on page 2 nothing is
            // clicked, so the test stays on the page with Go.
            if (page < 2) compose.onAllNodes(hasClickAction())[1].performScrollTo().performClick()
            compose.waitForIdle()
        }
        // Exactly one Go button exists, and reaching it does not finish the activity.
        assertEquals(1, compose.onAllNodesWithText("Go").fetchSemanticsNodes().size)
        assertFalse(compose.activity.isFinishing)
        closes("Go")
    }

    @Test
    fun skipClosesTheTutorial() = closes("Skip")

    /**
     * Collects every PlayerView in the tree, depth first; views that are neither players nor
     * groups add nothing.
     */
    private fun playerViews(view: View): List<PlayerView> = if (view is PlayerView) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { playerViews(group.getChildAt(it)) } }.orEmpty()

    @Test
    fun thePagesLeftBehindReleaseTheirPlayers() {
        // Only players present when the test starts are watched; all of them must be released
        // after moving two pages forward.
        val players = playerViews(compose.activity.window.decorView).map { it.player as ExoPlayer }
        var released = 0
        players.forEach { it.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) { released++ }
        }) }
        repeat(2) { compose.onAllNodes(hasClickAction())[1].performScrollTo().performClick() }
        compose.waitForIdle()
        // Guards against the count check passing with no players at all.
        assertTrue(players.isNotEmpty())
        assertEquals(players.size, released)
    }
}
