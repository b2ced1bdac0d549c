package cast

import kotlin.jvm.internal.Lambda

/**
 * Placed in pendingAction on disconnect, clearing any queued action.
 */
object DisconnectedCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = Unit

}
