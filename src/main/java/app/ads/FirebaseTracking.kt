/*
 * Logs a Firebase Analytics event named after the given screen, with no parameters. The constant
 * effect key stops recompositions from logging it again.
 */
package app.ads

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseTracking {

    @Composable
    fun SendLogToFireBase(logScreen: String) {
        LaunchedEffect(true) {
            val bundle = Bundle()
            val firebaseAnalytics = Firebase.analytics
            firebaseAnalytics.logEvent(logScreen, bundle)
        }
    }

}
