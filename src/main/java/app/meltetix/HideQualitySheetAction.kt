/*
 * A callback object that collapses the quality sheet by launching on the given scope. It returns
 * before the animation ends, and cancelling that scope stops the collapse.
 */
package app.meltetix

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
class HideQualitySheetAction(private val scope: CoroutineScope, private val scaffoldState: BottomSheetScaffoldState) : Function0<Unit> {
    override fun invoke() {
        // Passes false to toggleBottomSheet, while ShowQualitySheetAction passes true.
        toggleBottomSheet(scope, scaffoldState, false)
    }
}
