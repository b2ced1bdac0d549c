package app.resource

import coil.request.l_2

/**
 * Converts model [T] to resource [R].
 */
fun interface ValueMapper<T : Any, R> {
    /**
     * Returns null when this mapper doesn't apply to the given model.
     */
    fun map(data: T, options: l_2): R?
}
