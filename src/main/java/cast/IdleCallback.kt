/*
 * A do-nothing function stored as pendingAction once the queued action has run.
 */
package cast

object IdleCallback : () -> Unit {
    override fun invoke(): Unit = Unit

}
