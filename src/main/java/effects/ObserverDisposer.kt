package effects

import androidx.lifecycle.m_2
import f4.f_2
import m0.g0_2

class ObserverDisposer(
    private val entry: f_2,
    private val observer: m_2
) : g0_2 {
    override fun a() {
        // Hands the observer to entry.h once the effect is disposed.
        entry.h.c(observer)
    }
}
