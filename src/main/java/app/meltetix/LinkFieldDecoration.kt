/*
 * Decoration for the link field: an empty 12sp text in HintColor, composed before innerTextField.
 * innerTextField has to be called once for the field itself to appear.
 */
package app.meltetix

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import theme.HintColor

object LinkFieldDecoration {
    // The link field's decorationBox.
    val content: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        { innerTextField ->
            Text("", color = HintColor, fontSize = 12.sp)
            innerTextField()
        }
}
