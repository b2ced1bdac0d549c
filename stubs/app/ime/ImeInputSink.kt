// Stand-in for Compose UI's internal InputEventCallback2: what the IME's input connection reports to.
package app.ime

import android.view.KeyEvent
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction

interface ImeInputSink {
    fun onKeyEvent(event: KeyEvent)
    fun onImeAction(imeAction: ImeAction)
    fun onSuggestions(suggestions: List<EditCommand>)
}
