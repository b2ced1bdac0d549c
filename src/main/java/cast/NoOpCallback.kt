package cast

import kotlin.jvm.internal.Lambda

/**
 * Initial pendingAction; nothing runs if a device becomes ready first.
 */
object NoOpCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = Unit

}
