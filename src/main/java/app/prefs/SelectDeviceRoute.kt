package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.castscreen.SelectDeviceScreen

/**
 * Back is always intercepted here and routed to navController.popBackStack().
 */
internal fun SelectDeviceRoute(
    navController: NavHostController
): @Composable (NavBackStackEntry) -> Unit = {
    BackHandler(true) { navController.popBackStack() }
    SelectDeviceScreen(navController)
}
