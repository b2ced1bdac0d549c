/*
 * A do-nothing function that MirrorController stores as pendingAction after a device disconnects.
 */
package cast

object DisconnectedCallback : () -> Unit {
    override fun invoke(): Unit = Unit

}
