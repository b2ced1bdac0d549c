package app.meltetix

import k0.w4_2
import m0.g_2

object TextFieldSingletons {
    @Suppress("UNCHECKED_CAST")
    val content: Function3<Function2<g_2, Int, Unit>, g_2, Int, Unit> = d.b_2.H(
        -985535466,
        false,
        { innerTextField: Function2<g_2, Int, Unit>, composer: g_2, changed: Int ->
            var dirty = changed
            // If the caller gave no change bits for innerTextField, they are worked out from the
            // composer here.
            if ((changed and 0xe) == 0) {
                dirty = changed or (if (composer.P(innerTextField)) 4 else 2)
            }
            // Skip when nothing changed since the last composition
            if (((dirty and 0x5b) xor 0x12) == 0 && composer.t()) {
                composer.A()
            } else {
                w4_2.b(
                    "", null, rd.a_2.b, s1.d_2.r(12), null, null, null, 0L, null, null, 0L, 0, false, 0,
                    null, null, composer, 3462, 64, 65522
                )
                // Only the low bits that belong to innerTextField are passed on.
                innerTextField(composer, dirty and 0xe)
            }
        }
    ) as Function3<Function2<g_2, Int, Unit>, g_2, Int, Unit>
}
