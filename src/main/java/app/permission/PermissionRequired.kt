/*
 * Shows a centred message and a button that asks the system for READ_EXTERNAL_STORAGE through the
 * Activity Result API.
 */
package app.permission

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.nbtechnology.screenmirroring.garlaro.R

/**
 * Asks for the storage permission the media lists need; the screen checks it again when it
 * resumes, so a grant shows the list.
 */
@Composable
fun PermissionRequired() {
    // The result callback is empty, so a grant or a denial is not acted on here. The launcher must
    // be created during composition so that it exists before any tap calls launch.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.permission_required), color = Color.White)
        Spacer(Modifier.size(16.dp))
        // Each tap starts a new request. After a lasting denial the system may return at once
        // without showing a dialog.
        Button(onClick = { launcher.launch(Manifest.permission.READ_EXTERNAL_STORAGE) }) {
            Text(stringResource(R.string.allow_access))
        }
    }
}
