package app.meltetix

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
class ShowWebViewAction(private val scope: CoroutineScope, private val webViewState: BottomSheetScaffoldState) : Function0<Unit> {
    override fun invoke() {
        // Passes true to toggleBottomSheet, while HideWebViewAction passes false.
        toggleBottomSheet(scope, webViewState, true)
    }
}
