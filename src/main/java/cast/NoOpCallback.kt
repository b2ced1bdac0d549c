/*
 * A do-nothing function that MirrorController starts with as its pendingAction.
 */
package cast

object NoOpCallback : () -> Unit {
    override fun invoke(): Unit = Unit

}
