// Stand-in for the members of Compose UI's internal TextInputServiceAndroid that its input callback uses.
package app.ime

import android.view.View
import android.view.inputmethod.BaseInputConnection
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction

class ImeSession(
    view: View,
    val onImeActionPerformed: (ImeAction) -> Unit,
    val onSuggestionsReceived: (List<EditCommand>) -> Unit,
) {
    val baseInputConnection = lazy(LazyThreadSafetyMode.NONE) { BaseInputConnection(view, false) }
}
