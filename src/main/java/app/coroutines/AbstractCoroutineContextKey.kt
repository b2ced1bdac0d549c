/*
 * Key derived from a base key: topmostKey follows base keys to the root, and safeCast narrows an
 * element or gives null.
 */
package app.coroutines

import app.coroutines.CoroutineContext.Element
import app.coroutines.CoroutineContext.Key

abstract class AbstractCoroutineContextKey<B : Element, E : B> (baseKey: Key<B>, val safeCast: (Element) -> E?) : Key<E> {
    val topmostKey: Key<*> = if (baseKey is AbstractCoroutineContextKey<*,*>) baseKey.topmostKey else baseKey
}
