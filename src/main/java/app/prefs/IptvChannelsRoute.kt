package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pelrera.Content
import cast.MirrorController

/**
 * Back is always intercepted here and routed to navController.popBackStack().
 */
internal fun IptvChannelsRoute(
    navController: NavHostController,
    controller: MirrorController
): @Composable (NavBackStackEntry) -> Unit = {
    BackHandler(true) { navController.popBackStack() }
    Content(navController, controller)
}
