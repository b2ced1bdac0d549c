package app.coroutines

/**
 * resumeWith takes Any?, so the result's type is not checked here.
 */
interface Continuation2<in T> {
    val context : CoroutineContext
    fun resumeWith(result: Any?)
}
