/*
 * Checks that each Draw*Text helper composes a node with the text it is given. All of them sit in
 * one Column, so a single setContent covers them all.
 */
package app.ads3

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class TextHelpersTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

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
        // assertExists only proves that a node with exactly this text is in the tree; it checks
        // neither style nor layout.
        for (text in listOf("Headline", "Title", "Label", "Caption", "Body", "Overline", "Go")) {
            compose.onNodeWithText(text).assertExists()
        }
    }
}
