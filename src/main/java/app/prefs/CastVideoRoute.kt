package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garlaro.showCastVideoScreen
import cast.MirrorController
import cast.MirrorState

 /**
  * Back is always intercepted and routed to navController.popBackStack(), before the default handling.
  */
 internal fun CastVideoRoute(
     navController: NavHostController,
     mirror: MirrorState,
     controller: MirrorController
 ): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { navController.popBackStack() }
     showCastVideoScreen(navController, mirror, controller)
 }
