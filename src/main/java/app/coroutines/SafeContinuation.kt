/*
 * Wraps a continuation so it is resumed at most once, whether the value arrives before or after
 * suspension. State sits in the volatile result field and changes only by compare-and-set through
 * RESULT, which finds the field by name, so it must stay volatile and keep that name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class SafeContinuation<in T>
constructor(
        val delegate: Continuation<T>,
        result: Any?
) : Continuation<T>, CoroutineStackFrame {
    @Volatile
    @Suppress("UNUSED_ANONYMOUS_PARAMETER", "CanBePrimaryConstructorProperty")
    private var result: Any? = result
    override val context: CoroutineContext
        get() = delegate.context
    override val callerFrame: CoroutineStackFrame? get() = delegate as? CoroutineStackFrame
    override fun getStackTraceElement(): StackTraceElement? = null
    /**
     * Before suspension the value is stored and the delegate is not called; after it, the state
     * becomes RESUMED and the delegate runs; any other state is a second resume. A lost
     * compare-and-set rereads and retries.
     */
    override fun resumeWith(result: Any?) {
        while (true) { // lock-free loop on result
            val cur = this.result// atomic read
            when {
                cur === CoroutineSingletons.UNDECIDED -> if (RESULT.compareAndSet(this, CoroutineSingletons.UNDECIDED, result)) return
                cur === CoroutineSingletons.COROUTINE_SUSPENDED -> if (RESULT.compareAndSet(this, CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineSingletons.RESUMED)) {
                    delegate.resumeWith(result)
                    return
                }
                else -> throw IllegalStateException("Already resumed")
            }
        }
    }
    override fun toString(): String = "SafeContinuation for $delegate"
    companion object {
        @Suppress("DEPRECATION")
        val RESULT = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation::class.java, Any::class.java, "result")
    }
}
