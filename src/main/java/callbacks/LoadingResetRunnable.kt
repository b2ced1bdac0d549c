/*
 * Writes false to the given Compose flag each time it runs; running it twice changes nothing.
 */
package callbacks

import androidx.compose.runtime.MutableState

/**
 * Clears a loading flag when run: the delayed half of TaskRunnable's reset of the two loading flags.
 */
class LoadingResetRunnable(private val isLoading: MutableState<Boolean>) : Runnable {
    override fun run() {
        isLoading.value = false
    }
}
