/*
 * Exposes a CoroutineContext and a single resumeWith call that accepts any value.
 */
package app.coroutines

/**
 * resumeWith takes Any?, so the result's type is not checked here.
 */
interface Continuation<in T> {
    val context : CoroutineContext
    fun resumeWith(result: Any?)
}
