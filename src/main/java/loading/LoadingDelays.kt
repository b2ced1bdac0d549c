/*
 * Picks uniformly from whatever delay array is passed in; an empty array makes random() throw
 * NoSuchElementException.
 */
package loading

/**
 * How long a loading flag stays on before it is reset: one of [delays], in milliseconds, picked at random.
 */
object LoadingDelays {
    @JvmField
    val delays: Array<Long> = arrayOf(1000L, 1500L, 2000L)

    @JvmStatic
    fun pickDelay(delays: Array<Long>): Long = delays.random()
}
