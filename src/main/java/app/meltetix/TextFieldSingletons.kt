package app.meltetix

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import theme.HintColor

object TextFieldSingletons {
    // The link field's decorationBox. The Compose compiler makes the change bits and the skipping
    // for innerTextField from this form.
    val content: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        { innerTextField ->
            Text("", color = HintColor, fontSize = 12.sp)
            innerTextField()
        }
}
