/*
 * Draws the start screen: a header row, a connection button and two feature tiles. It reads the
 * connected device from garlaRoModel.deviceState during composition, so a change to that state
 * recomposes the button's label and colour. Every tap goes to a navigation route, the drawer or
 * the controller. The screen keeps no state of its own besides the coroutine scope used to open
 * the drawer.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ads3.DrawBodyText
import app.ads3.DrawHeadlineText
import app.ads3.DrawTitleText
import cast.MirrorController
import cast.MirrorState
import com.nbtechnology.screenmirroring.garlaro.R
import kotlinx.coroutines.launch
import theme.ActiveColor
import theme.BackgroundColor
import theme.ItemBackgroundPrimary
import theme.ItemBackgroundSecondary
import theme.SurfaceBackground
import theme.TextColor

/**
 * Route homeScreen, the start: the menu opens MainScreen's drawer, the tiles open screen mirroring
 * and the cast menu, and the connect button opens the TV picker, or disconnects the TV it names.
 */
@Composable
fun showHomeScreen(navController: NavHostController, scaffoldState: ScaffoldState, viewModel: MirrorState, garlaRoModel: MirrorController) {
    // Opening the drawer is a suspending animation, so it needs a scope tied to this composition.
    val scope = rememberCoroutineScope()
    // The device is read once and used for both the label and the colour, so the two always agree
    // within a frame.
    val device = garlaRoModel.deviceState.value
    Column(Modifier.fillMaxSize().background(BackgroundColor).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { scope.launch { scaffoldState.drawerState.open() } }) {
                Icon(Icons.Default.Menu, stringResource(R.string.menu), tint = TextColor)
            }
            DrawTitleText(stringResource(R.string.app_name), modifier = Modifier.weight(1f), textAlign = TextAlign.Start)
            IconButton(onClick = { navController.navigate("helpScreen") }) {
                Icon(Icons.Default.Info, stringResource(R.string.help), tint = TextColor)
            }
        }
        Spacer(Modifier.size(16.dp))
        // The button shows the device's friendlyName while connected, for example a TV named
        // Living Room, and the connect_tv string otherwise. A tap calls disconnect with no
        // callback in both states. clickable comes before padding, so the 16dp inset is part of
        // the touch area.
        DrawBodyText(
            device?.friendlyName ?: stringResource(R.string.connect_tv),
            modifier = Modifier.fillMaxWidth()
                .background(if (device != null) ActiveColor else SurfaceBackground, RoundedCornerShape(10.dp))
                .clickable { garlaRoModel.disconnect() }
                .padding(16.dp)
        )
        Spacer(Modifier.size(24.dp))
        // The status line appears only while viewModel.hasExternalDisplay is true. Otherwise null
        // is passed and HomeTile omits it.
        HomeTile(stringResource(R.string.screen_mirroring), R.drawable.ic_screen_mirroring, ItemBackgroundPrimary,
            if (viewModel.hasExternalDisplay) stringResource(R.string.mirroring_on) else null) {
            navController.navigate("selectDevice")
        }
        Spacer(Modifier.size(16.dp))
        // This tile uses the connectsdk cast icon and always passes null, so it never shows a
        // status.
        HomeTile(stringResource(R.string.cast_to_tv), com.connectsdk.R.drawable.ic_cast_file, ItemBackgroundSecondary, null) {
            navController.navigate("castToDevice")
        }
    }
}

/**
 * clickable comes before padding, so the whole rounded tile, including its 24dp inset, responds to
 * taps. The title and the optional status are centred under the 48dp icon.
 */
@Composable
private fun HomeTile(title: String, icon: Int, color: Color, status: String?, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(color, RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(painterResource(icon), null, Modifier.size(48.dp), tint = TextColor)
        DrawTitleText(title)
        // Only null hides the status. An empty string would still draw an empty headline.
        if (status != null) DrawHeadlineText(status)
    }
}
