package effects

import f4.f_2
import effects.d_2
import m0.a1_2
import m0.g0_2
import m0.h0_2
import m0.q2_2

class EntryEffect(
    private val isActive: a1_2<Boolean>,
    private val entriesState: q2_2<Set<f_2>>,
    private val store: d_2
) : Function1<h0_2, g0_2> {
    override fun invoke(scope: h0_2): g0_2 {
        // The per-entry call runs on the first pass only, because the flag is then cleared.
        if (isActive.value) {
            entriesState.value.forEach { entry ->
                store.b().b(entry)
            }
            isActive.value = false
        }
        // A disposer is returned even when inactive.
        return EntryDisposer(entriesState, store)
    }
}
