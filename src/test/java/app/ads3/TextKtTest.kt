package app.ads3

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextKtTest {
    private val compose = createComposeRule()

    // createComposeRule hosts its content in a ComponentActivity, which the app's manifest does not declare.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun helpersRenderTheirText() {
        compose.setContent {
            Column {
                DrawHeadlineText("Headline")
                DrawTitleText("Title")
                DrawLabelText("Label")
                DrawCaptionText("Caption")
                DrawBodyText("Body")
                DrawOverlineText("Overline")
                DrawButtonText("Go")
            }
        }
        for (text in listOf("Headline", "Title", "Label", "Caption", "Body", "Overline", "Go")) {
            compose.onNodeWithText(text).assertExists()
        }
    }
}
