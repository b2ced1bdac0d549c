/*
 * Builds one TestRule from three steps that must run in order: the storage read permission is
 * granted on the Robolectric application, then the compose rule starts its activity, and then the
 * media are registered and a TvSession opens on that activity. Teardown runs the other way round,
 * so the session is closed while the activity still exists.
 */
package testutil

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import cast.MirrorState
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A screen host for a test: the compose rule, a TvSession on its activity, an empty SampleMedia with the storage
 * permission granted, and the screens' MirrorState.
 */
class TvScreenRule : TestRule {
    val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * JUnit makes a new test object, and so a new rule, for each test, so this state never carries
     * from one test to the next.
     */
    val mirrorState = MirrorState()
    lateinit var session: TvSession
    lateinit var media: SampleMedia

    /** A file of the host's, to serve or to list in the media store. */
    fun file(name: String, bytes: ByteArray) = File(compose.activity.cacheDir, name).apply { writeBytes(bytes) }

    override fun apply(base: Statement, description: Description): Statement =
        withComponentActivity(RuleChain.outerRule(object : ExternalResource() {
            override fun before() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        }).around(compose).around(object : ExternalResource() {
            override fun before() {
                media = SampleMedia.register()
                session = TvSession(compose.activity)
            }

            override fun after() = session.close()
        })).apply(base, description)
}
