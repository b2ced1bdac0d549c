/*
 * Wraps a String-to-Entry map and takes equality and hashing from that map, so instances with
 * equal maps compare equal; iterating turns each map entry into a key/entry pair.
 */
package app.imagerequest

/**
 * An immutable set of string key/value pairs.
 */
class Parameters internal constructor(
    internal val entries: Map<String, Entry> = emptyMap(),
) : Iterable<Pair<String, Parameters.Entry>> {

    override fun equals(other: Any?) = this === other || other is Parameters && entries == other.entries

    override fun hashCode() = entries.hashCode()

    override fun iterator() = entries.map { (key, entry) -> key to entry }.iterator()

    override fun toString() = "Parameters(entries=$entries)"

    /** A single parameter entry. */
    class Entry internal constructor() {

        /**
         * Any two Entry instances are equal, which is consistent with the constant hash code 0.
         */
        override fun equals(other: Any?) = this === other || other is Entry

        override fun hashCode() = 0

        override fun toString() = "Entry(value=null, memoryCacheKey=null)"
    }

    class Builder(parameters: Parameters) {

        /**
         * Copies the given entries into a new mutable map.
         */
        private val entries: MutableMap<String, Entry> = parameters.entries.toMutableMap()
    }

    companion object {
        @JvmField val EMPTY = Parameters()
    }
}
