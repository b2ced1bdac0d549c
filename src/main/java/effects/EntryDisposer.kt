package effects

import f4.f_2
import effects.d_2
import m0.g0_2
import m0.q2_2

/**
 * Runs the same per-entry store call as EntryEffect for every entry in the set.
 */
class EntryDisposer(
    private val entries: q2_2<Set<f_2>>,
    private val store: d_2
) : g0_2 {
    override fun a() {
        // Reads the set when disposed, not when created, so later changes are included.
        entries.value.forEach { entry ->
            store.b().b(entry)
        }
    }
}
