/*
 * A function object that does nothing; MirrorController.disconnect uses it as its default
 * callback.
 */
package cast

object DefaultCallback : () -> Unit {
    override fun invoke(): Unit = Unit

}
