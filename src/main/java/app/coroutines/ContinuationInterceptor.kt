/*
 * Context element that wraps continuations; its Key companion lets
 * context[ContinuationInterceptor] find it.
 */
package app.coroutines

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>
    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
