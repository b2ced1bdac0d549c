package cast

import kotlin.jvm.internal.Lambda

/**
 * Placed in pendingAction on connection failure, clearing any queued action.
 */
object FailedCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = Unit

}
