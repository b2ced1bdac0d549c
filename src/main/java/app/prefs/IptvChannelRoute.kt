package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garlaro.ui.CastChannelScreen
import cast.MirrorController

/**
 * channel is null when it.arguments is null; back is always routed to nc.popBackStack().
 */
internal fun NotificationChannelScreen(
    nc: NavHostController,
    playerHolder: MirrorController
): @Composable (NavBackStackEntry) -> Unit = {
    BackHandler(true) { nc.popBackStack() }
    val channel = it.arguments?.getString("channel")
    CastChannelScreen(nc, playerHolder, channel)
}
