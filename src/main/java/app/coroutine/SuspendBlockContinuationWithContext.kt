/*
 * Wraps a suspending receiver block as a two-state continuation that carries the given coroutine
 * context: the first invokeSuspend starts the block, and the next one returns its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Starts the block with its receiver on the first resume and hands back the result on the second.
class SuspendBlockContinuationWithContext(
    completion: Continuation<Any?>?,
    context: CoroutineContext,
    private val block: suspend Any.() -> Any?,
    private val receiver: Any?
) : ContinuationImpl(completion, context) {

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // The block is called as a plain function of receiver and continuation; if it
                // returns the suspension marker, the base class waits for the next resume.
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
