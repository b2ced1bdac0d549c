/*
 * When the Compose effect is disposed, completes the navigator's transition for every entry in the
 * set as it stands at that moment.
 */
package effects

import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class EntryDisposer(
    private val entries: State<Set<NavBackStackEntry>>,
    private val store: ComposeNavigator
) : DisposableEffectResult {
    override fun dispose() {
        entries.value.forEach { entry ->
            store.onTransitionComplete(entry)
        }
    }
}
