/*
 * Forwards IME input to an ImeSession. Key events go straight to the session's current base input
 * connection, while IME actions and suggestion edit commands go to its callbacks.
 */
package app.ime

import android.view.KeyEvent
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction

class ImeInputBridge(
    val controller: ImeSession,
) : ImeInputSink {
    override fun onKeyEvent(event: KeyEvent) {
        val ic = controller.baseInputConnection.value
        ic.sendKeyEvent(event)
    }

    override fun onImeAction(imeAction: ImeAction) {
        controller.onImeActionPerformed(imeAction)
    }

    override fun onSuggestions(suggestions: List<EditCommand>) {
        controller.onSuggestionsReceived(suggestions)
    }
}
