/*
 * Defines an immutable set of elements indexed by key, with single elements, EmptyCoroutineContext
 * and CombinedContext as its forms.
 */
package app.coroutines

interface CoroutineContext {
    operator fun <E : Element> get(key: Key<E>): E?
    fun <R> fold(initial: R, operation: (R, Element) -> R): R
    /**
     * Folds the argument into this: each element replaces one with the same key, and an
     * interceptor is moved to the outermost node so lookup finds it first. Example: (A, I) plus B
     * gives ((A, B), I).
     */
    fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) return this
        return context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                    CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
    }

    fun minusKey(key: Key<*>): CoroutineContext
    interface Key<E : Element>

    /**
     * A single element is a one-entry context answering only to its own key.
     */
    interface Element : CoroutineContext {
        val key: Key<*>
        override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null
        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)
        override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }
}
