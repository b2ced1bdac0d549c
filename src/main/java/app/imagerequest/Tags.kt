/*
 * Holds a map from Class to value, compared and hashed by that map; EMPTY wraps an empty map.
 */
package app.imagerequest

/**
 * An immutable set of type/value pairs.
 */
class Tags internal constructor(
    private val tags: Map<Class<*>, Any>,
) {

    override fun equals(other: Any?) = this === other || other is Tags && tags == other.tags

    override fun hashCode() = tags.hashCode()

    override fun toString() = "Tags(tags=$tags)"

    companion object {
        @JvmField val EMPTY = Tags(emptyMap())
    }
}
