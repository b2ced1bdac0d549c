/*
 * Holds two or more elements as a left-leaning chain: each node keeps its newest element and, in
 * left, everything added before it. Lookup and removal walk from the newest element back, while
 * fold visits the oldest first.
 */
package app.coroutines

import app.coroutines.CoroutineContext.Element
import app.coroutines.CoroutineContext.Key
import java.io.Serializable

class CombinedContext(
        val left: CoroutineContext,
        val element: Element
) : CoroutineContext, Serializable {
    /**
     * A node holds at least two elements; for ((A, B), C) the count starts at 2, meets one more
     * combined node and returns 3.
     */
    fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
       // Equal when sizes match and every element here is found under its key in other, whatever
       // the order.
       if (other !is CombinedContext || other.size() != size()) return false
        var element: Element = this.element
        var ok = true
        var cur = this
        while (true) {
            ok = other[element.key] == element
            if (!ok) break
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                element = cur.element
                continue
            }
            val last = next as Element
            ok = other[last.key] == last
            break
        }
        return ok
    }
    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                continue
            }
            return next[key]

        }
    }
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(left.fold(initial, operation), element)
    /**
     * Returns this when nothing was removed, so callers can compare by identity; a chain left with
     * one element collapses to that element.
     */
    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
       val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }
    override fun toString(): String =
            "[" + fold("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            } + "]"
    override fun hashCode(): Int = left.hashCode() + element.hashCode()
}
