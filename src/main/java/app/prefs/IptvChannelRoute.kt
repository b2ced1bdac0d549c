package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garlaro.ui.CastChannelScreen
import cast.MirrorController

/**
 * channel is null when it.arguments is null; back is always routed to navController.popBackStack().
 */
internal fun IptvChannelRoute(
    navController: NavHostController,
    controller: MirrorController
): @Composable (NavBackStackEntry) -> Unit = {
    BackHandler(true) { navController.popBackStack() }
    val channel = it.arguments?.getString("channel")
    CastChannelScreen(navController, controller, channel)
}
