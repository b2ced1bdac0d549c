/*
 * Runs as a DisposableEffect body. While isActive is true, it marks every current back-stack
 * entry's transition complete and clears the flag, so reruns skip this until the flag is set
 * again. It always returns an EntryDisposer for the same entries.
 */
package effects

import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State

class EntryEffect(
    private val isActive: MutableState<Boolean>,
    private val entriesState: State<Set<NavBackStackEntry>>,
    private val store: ComposeNavigator
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        if (isActive.value) {
            entriesState.value.forEach { entry ->
                store.onTransitionComplete(entry)
            }
            isActive.value = false
        }
        return EntryDisposer(entriesState, store)
    }
}
