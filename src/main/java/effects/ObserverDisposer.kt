package effects

import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import androidx.compose.runtime.DisposableEffectResult

class ObserverDisposer(
    private val entry: NavBackStackEntry,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Removes the observer from the entry's lifecycle once the effect is disposed.
        entry.lifecycle.removeObserver(observer)
    }
}
