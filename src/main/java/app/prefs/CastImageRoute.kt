package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cast.image.showCastImageScreen
import cast.MirrorController
import cast.MirrorState

 /**
  * Back is always intercepted and routed to navController.popBackStack(), before the default handling.
  */
 internal fun CastImageRoute(
     navController: NavHostController,
     mirror: MirrorState,
     controller: MirrorController
 ): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { navController.popBackStack() }
     showCastImageScreen(navController, mirror, controller)
 }
