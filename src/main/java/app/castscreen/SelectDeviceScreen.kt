/*
 * A single column on the background color holds a title, the guide text and a rounded accent
 * button. The screen keeps no state of its own. The button sets DisplayDispatch.pending and then
 * opens the system cast settings, so the flag is already set when the user picks a display there.
 */
package app.castscreen

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ads3.DrawBodyText
import app.ads3.DrawButtonText
import app.ads3.DrawTitleText
import com.nbtechnology.screenmirroring.garlaro.R
import dispatch.DisplayDispatch
import theme.AccentColor
import theme.BackgroundColor

/**
 * Route selectDevice. Mirroring itself is the system's: the button opens its cast settings, and the
 * display the user connects there starts the mirroring service (DisplayChangeListener). Back is the
 * route's BackHandler, which pops navController.
 */
@Composable
fun SelectDeviceScreen(navController: NavController) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DrawTitleText(stringResource(R.string.screen_mirroring))
        // The spacers set the gaps: 16 dp between the title and the guide, and 24 dp above the
        // button.
        Spacer(Modifier.size(16.dp))
        DrawBodyText(stringResource(R.string.mirroring_guide))
        Spacer(Modifier.size(24.dp))
        // The Box is only as large as the padded button text, so that area is the whole tap
        // target.
        Box(
            modifier = Modifier
                .clickable {
                    // Set before startActivity so that it is in place once a display connects;
                    // nothing here clears it if the user leaves settings without connecting.
                    DisplayDispatch.pending = true
                    context.startActivity(Intent(Settings.ACTION_CAST_SETTINGS))
                }
                .background(AccentColor, RoundedCornerShape(10.dp))
        ) {
            DrawButtonText(
                stringResource(R.string.start_mirroring),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp)
            )
        }
    }
}
