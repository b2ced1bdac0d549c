/*
 * Wraps a suspending receiver block as a hand-written two-state continuation: the first
 * invokeSuspend starts the block with this object as its continuation, and the resume that follows
 * a suspension returns the block's result to the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Starts the block with its receiver on the first resume and hands back the result on the second.
class SuspendBlockContinuation(
    completion: Continuation<Any?>?,
    private val block: suspend Any.() -> Any?,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {

    /**
     * 0 before the start, 1 while the block runs, 2 once its result has been returned.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                // A failed first resume rethrows here, so the block never starts.
                result.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                return (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }

            1 -> {
                label = 2
                return result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
