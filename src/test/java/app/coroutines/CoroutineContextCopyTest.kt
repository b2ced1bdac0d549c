/*
 * Exercises the coroutine context, interceptor and SafeContinuation types declared in
 * app.coroutines, plus SuspendBlockContinuation from app.coroutine, which runs a suspend block
 * with a receiver. The file-level suppression lets the test reach members such as
 * CombinedContext.element that would otherwise not be visible here. Contexts are built with plus
 * and then checked by key lookup, fold order, equality and minusKey. The continuations are driven
 * by hand through resumeWith to check that each one delivers its value at most once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import app.coroutine.SuspendBlockContinuation
import kotlin.coroutines.Continuation as StdContinuation
import kotlin.coroutines.EmptyCoroutineContext as StdEmpty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutineContextCopyTest {
    /**
     * Each Named element carries a label so the fold can record which element it met; two elements
     * that share a key compete for one slot.
     */
    private class Named(val name: String, key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key)
    private object KeyA : CoroutineContext.Key<Named>
    private object KeyB : CoroutineContext.Key<Named>
    /**
     * An interceptor that hands back the continuation unchanged; it matters here only for where
     * plus places it in the combined context.
     */
    private object Interceptor : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {}
    }

    @Test
    fun plusReplacesByKeyKeepsInterceptorOutermostAndFoldsInOrder() {
        val a1 = Named("a1", KeyA)
        val a2 = Named("a2", KeyA)
        val b = Named("b", KeyB)
        // Worked trace: a1 plus Interceptor gives a pair, plus b adds b, and plus a2 drops a1 by
        // KeyA before adding a2; each time plus keeps the interceptor as the outer element,
        // leaving b, a2, interceptor.
        val ctx = a1.plus(Interceptor).plus(b).plus(a2)
        assertSame(a2, ctx[KeyA])
        assertSame(b, ctx[KeyB])
        // the interceptor is the outermost element, so the fold meets it last
        assertEquals(listOf("b", "a2", "I"), ctx.fold(listOf<String>()) { acc, e -> acc + ((e as? Named)?.name ?: "I") })
        assertSame(Interceptor, (ctx as CombinedContext).element)
        // Equality compares contents, not the order of plus calls, so building b, a2 and the
        // interceptor directly gives an equal context.
        assertEquals(b.plus(a2).plus(Interceptor), ctx)
        // Removing the only element leaves the shared empty context itself, not a wrapper holding
        // nothing.
        assertSame(EmptyCoroutineContext, a1.minusKey(KeyA))
        assertNull(ctx.minusKey(KeyB)[KeyB])
        // Adding the empty context returns the receiver unchanged.
        assertSame(ctx, ctx.plus(EmptyCoroutineContext))
    }

    @Test
    fun safeContinuationResumesTheDelegateOnce() {
        val got = mutableListOf<Any?>()
        val delegate = object : Continuation<Int> {
            override val context: CoroutineContext = EmptyCoroutineContext
            override fun resumeWith(result: Any?) { got += result }
        }
        // Starting in COROUTINE_SUSPENDED means the caller already counts as suspended, so a
        // resume goes straight to the delegate.
        val suspended = SafeContinuation(delegate, kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED)
        suspended.resumeWith(7)
        assertEquals(listOf<Any?>(7), got)
        // A second resume throws rather than reaching the delegate twice.
        assertEquals("Already resumed", runCatching { suspended.resumeWith(8) }.exceptionOrNull()?.message)
        // resumed before the caller suspended: the value is kept, the delegate is not called
        SafeContinuation(delegate, kotlin.coroutines.intrinsics.CoroutineSingletons.UNDECIDED).resumeWith(9)
        assertEquals(listOf<Any?>(7), got)
    }

    @Test
    fun suspendBlockRunsWithItsReceiverThenRefusesAThirdResume() {
        var completed: Result<Any?>? = null
        val completion = object : StdContinuation<Any?> {
            override val context = StdEmpty
            override fun resumeWith(result: Result<Any?>) { completed = result }
        }
        val block: suspend Any.() -> Any? = { "$this!" }
        // The receiver "hi" is bound to the block, and resuming with Unit starts it, so completion
        // gets "hi!".
        val continuation = SuspendBlockContinuation(completion, block, "hi")
        continuation.resumeWith(Result.success(Unit))
        assertEquals(Result.success<Any?>("hi!"), completed)
        // After the second and third resumes, the last value completion received is a failure;
        // only that final state is checked.
        continuation.resumeWith(Result.success(Unit))
        continuation.resumeWith(Result.success(Unit))
        assertEquals("This coroutine had already completed", completed?.exceptionOrNull()?.message)
    }
}
