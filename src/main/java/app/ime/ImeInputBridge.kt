package app.ime

import android.view.KeyEvent

class ImeInputBridge(
    val controller: ImeSession,
) : ImeInputSink {
    /**
     * Key events go straight to the base input connection, while actions and suggestions are
     * routed through the session.
     */
    override fun onKeyEvent(event: KeyEvent) {
        val ic = controller.baseInputConnection.value
        ic.sendKeyEvent(event)
    }

    override fun onImeAction(imeAction: Int) {
        controller.onImeActionPerformed(ImeAction(imeAction))
    }

    override fun onSuggestions(suggestions: List<Suggestion>) {
        controller.onSuggestionsReceived(suggestions)
    }
}
