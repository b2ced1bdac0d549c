/*
 * Gives composables a LifecycleOwner, preferring one provided through LocalLifecycleOwner and
 * otherwise searching the Android context chain.
 */
package app.lifecycle

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner

object LifecycleLocals {

    /**
     * Its default is null, so with no provider currentLifecycleOwner walks the context chain and
     * fails with an error if no context there is a LifecycleOwner.
     */
    @Suppress("ktlint:standard:property-naming", "ObjectPropertyName")
    val LocalLifecycleOwner = compositionLocalOf<LifecycleOwner?> { null }

    // Falls back to the owner found from the current context when none is provided.
    @Composable
    @ReadOnlyComposable
    fun currentLifecycleOwner(): LifecycleOwner= LocalLifecycleOwner.current ?: LocalContext.current.findLifecycleOwner()
}

/** Walks the context and the contexts it wraps to the first that is a LifecycleOwner. */
internal fun Context.findLifecycleOwner(): LifecycleOwner = when (this) {
    is LifecycleOwner -> this
    is ContextWrapper -> baseContext.findLifecycleOwner()
    else -> error("No LifecycleOwner in the context chain of $this")
}
