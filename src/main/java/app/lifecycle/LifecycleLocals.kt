package app.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner

object LifecycleLocals {

    @Suppress("ktlint:standard:property-naming", "ObjectPropertyName")
    val LocalLifecycleOwner = compositionLocalOf<LifecycleOwner?> { null }

    // Falls back to the owner found from the current context when none is provided.
    @Composable
    @ReadOnlyComposable
    fun currentLifecycleOwner(): LifecycleOwner= LocalLifecycleOwner.current ?: LocalContext.current.findLifecycleOwner()
}
