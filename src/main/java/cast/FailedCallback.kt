/*
 * A do-nothing function that MirrorController stores as pendingAction after a connection fails.
 */
package cast

object FailedCallback : () -> Unit {
    override fun invoke(): Unit = Unit

}
