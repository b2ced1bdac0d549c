package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.home.showHomeScreen
import cast.MirrorController
import cast.MirrorState

/**
 * Unlike the other screens, this one takes root and never calls navController.popBackStack() on back.
 */
internal fun HomeRoute(
    navController: NavHostController,
    root: ScaffoldState,
    mirror: MirrorState,
    controller: MirrorController
): @Composable (NavBackStackEntry) -> Unit = {
    // Back presses are swallowed here instead of leaving the screen
    BackHandler(true) {}
    showHomeScreen(navController, root, mirror, controller)
}
