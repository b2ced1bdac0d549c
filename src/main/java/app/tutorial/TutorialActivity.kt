/*
 * Sets the tutorial screen as the activity's content inside the app theme. It passes the activity
 * itself as the Activity that the screen shows ads on and leaves through.
 */
package app.tutorial

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import theme.AppTheme

/**
 * Hosts the tutorial over the screen that opened it: Skip and Go leave through onBackPressed.
 */
class TutorialActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // remember keeps the loading-dialog flag across recompositions, and the flag
                // starts as false.
                TutorialScreen(this, remember { mutableStateOf(false) })
            }
        }
    }
}
