package app.ads

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseTrackingTest {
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
    fun aScreenIsLoggedOnceOnEntry() {
        val count = mutableStateOf(0)
        compose.setContent {
            count.value
            FirebaseTracking.SendLogToFireBase("help_screen_showed")
        }
        compose.waitForIdle()
        count.value = 1
        compose.waitForIdle()
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.contains("name=help_screen_showed") })
    }
}
