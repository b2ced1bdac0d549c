/*
 * Reading the flag's value during composition subscribes this function to it, so setting it to
 * false removes LoadingDialog on the next recomposition.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kd.LoadingDialog

/**
 * The blocking loading dialog, composed while the host's flag is true.
 */
@Composable
fun ProgressDialogLoading(isShowDialogLoading: MutableState<Boolean>) {
    if (isShowDialogLoading.value) LoadingDialog()
}
