/*
 * A tap callback object that takes the tap position, ignores it, and clears focus through the
 * FocusManager given at construction.
 */
package ui.castweblink

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

// Clears the text field focus when the screen is tapped
class ClearFocusOnTap(private val focusManager: FocusManager) : (Offset) -> Unit {

    /**
     * With force set to false, clearing focus does not override a component that has captured
     * focus.
     */
    override fun invoke(offset: Offset) {
        focusManager.clearFocus(false)
    }

}
