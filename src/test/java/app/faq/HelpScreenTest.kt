package app.faq

import android.content.ComponentName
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
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun eachQuestionOpensAndClosesItsAnswer() {
        compose.setContent { HelpScreen(NavController(compose.activity)) }
        for (item in faqItems) {
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(item.question))
            compose.onNodeWithText(item.answer).assertDoesNotExist()
            compose.onNodeWithText(item.question).performClick()
            compose.onNodeWithText(item.answer).assertExists()
            compose.onNodeWithText(item.question).performClick()
            compose.onNodeWithText(item.answer).assertDoesNotExist()
        }
    }
}
