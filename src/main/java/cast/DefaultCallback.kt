package cast

import kotlin.jvm.internal.Lambda

/**
 * Default for disconnect, queued when no device is connected yet.
 */
object DefaultCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = Unit

}
