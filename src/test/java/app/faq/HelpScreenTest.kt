/*
 * Checks the help screen's question list. Each entry in faqItems is scrolled into view, and its
 * question toggles the answer open on the first click and closed on the second. The answer must be
 * absent before, present after one click and absent again after the next, so every answer starts
 * collapsed.
 */
package app.faq

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavController
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class HelpScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    @Test
    fun eachQuestionOpensAndClosesItsAnswer() {
        // A bare NavController built on the activity is enough, since every check stays inside the
        // screen.
        compose.setContent { HelpScreen(NavController(compose.activity)) }
        for (item in faqItems) {
            // Later questions may not be composed or on screen until scrolled to, so the
            // scrollable container is scrolled to each one before its answer is checked.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(item.question))
            compose.onNodeWithText(item.answer).assertDoesNotExist()
            compose.onNodeWithText(item.question).performClick()
            compose.onNodeWithText(item.answer).assertExists()
            compose.onNodeWithText(item.question).performClick()
            compose.onNodeWithText(item.answer).assertDoesNotExist()
        }
    }
}
