package cast

import kotlin.jvm.internal.Lambda

/**
 * Placed in pendingAction after the queued action runs on connection.
 */
object IdleCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = Unit

}
