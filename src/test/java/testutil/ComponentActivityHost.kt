/*
 * Returns a chain whose outer rule runs first, so ComponentActivity is registered before any inner
 * rule launches it. addActivityIfNotPresent leaves an existing entry alone, so every test class
 * can use this.
 */
package testutil

import android.content.ComponentName
import androidx.activity.ComponentActivity
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * [rules] (a compose rule, or a chain holding one) after registering ComponentActivity, which a compose rule hosts its
 * content in, with Robolectric's package manager: the app's manifest does not declare it.
 */
fun withComponentActivity(rules: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}).around(rules)
