package app.meltetix

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
class HideWebViewAction(private val scope: CoroutineScope, private val webViewState: BottomSheetScaffoldState) : Function0<Unit> {
    override fun invoke() {
        // Passes false to toggleBottomSheet, while ShowWebViewAction passes true.
        toggleBottomSheet(scope, webViewState, false)
    }
}
