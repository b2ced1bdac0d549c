/*
 * A callback object that expands the quality sheet by launching on the given scope. It returns
 * immediately, and each invoke launches another expand.
 */
package app.meltetix

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
class ShowQualitySheetAction(private val scope: CoroutineScope, private val scaffoldState: BottomSheetScaffoldState) : Function0<Unit> {
    override fun invoke() {
        // Passes true to toggleBottomSheet, while HideQualitySheetAction passes false.
        toggleBottomSheet(scope, scaffoldState, true)
    }
}
