/*
 * Turns lifecycle callbacks into Compose state, so a composable that reads the value recomposes on
 * each new event.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The latest event of this lifecycle, as Compose state. Adding the observer replays the events up
 * to the current state, so a resumed screen gets ON_RESUME right away.
 */
@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    // Starts at ON_ANY, which an event observer never receives, so callers can tell that no event
    // has come yet; remember keeps the same holder across recompositions.
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a different lifecycle removes the old observer and adds a new
    // one.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { _, event -> state.value = event }
        addObserver(observer)
        // Removing the observer on dispose stops writes to a state nobody reads any more.
        onDispose { removeObserver(observer) }
    }
    return state
}
