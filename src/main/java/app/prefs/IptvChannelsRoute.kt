package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pelrera.Content
import cast.MirrorController

/**
 * Back is always intercepted here and routed to nc.popBackStack().
 */
internal fun ChannelScreen(
    nc: NavHostController,
    playerHolder: MirrorController
): @Composable (NavBackStackEntry) -> Unit = {
    BackHandler(true) { nc.popBackStack() }
    Content(nc, playerHolder)
}
