package app.resource

import coil.request.Options

/**
 * Converts model [T] to resource [R].
 */
fun interface ValueMapper<T : Any, R> {
    /**
     * Returns null when this mapper doesn't apply to the given model.
     */
    fun map(data: T, options: Options): R?
}
