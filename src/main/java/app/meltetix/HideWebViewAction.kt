package app.meltetix

import k0.t_2
import nm.f0_2

class HideWebViewAction(private val scope: f0_2, private val webViewState: t_2) : Function0<Unit> {
    override fun invoke() {
        // Passes false to toggleBottomSheet, while ShowWebViewAction passes true.
        toggleBottomSheet(scope, webViewState, false)
    }
}
