/*
 * Base for an element built with its key; every operation defers to the Element defaults, so it
 * acts as a one-entry context answering only to that key.
 */
package app.coroutines

import app.coroutines.CoroutineContext.Element
import app.coroutines.CoroutineContext.Key

abstract class AbstractCoroutineContextElement(override val key: Key<*>) : Element {
    override operator fun <E : Element> get(key: Key<E>): E? = super.get(key)
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = super.fold(initial, operation)
    override fun minusKey(key: Key<*>): CoroutineContext = super.minusKey(key)

    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)
}
