/*
 * Checks that SendLogToFireBase, called from inside a composable, logs its event once even when
 * that composable recomposes.
 */
package app.ads

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testutil.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class FirebaseTrackingTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = withComponentActivity(compose)

    @Test
    fun aScreenIsLoggedOnceOnEntry() {
        val count = mutableStateOf(0)
        compose.setContent {
            // Reading count makes the content depend on it, so setting count below forces a
            // recomposition. The assertion then shows the event was not logged a second time.
            count.value
            FirebaseTracking.SendLogToFireBase("help_screen_showed")
        }
        compose.waitForIdle()
        count.value = 1
        compose.waitForIdle()
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.contains("name=help_screen_showed") })
    }
}
