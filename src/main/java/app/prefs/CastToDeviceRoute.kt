package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cast.MirrorController
import ui.garlaro.CastToDeviceScreen

 /**
  * Back is always intercepted here and routed to navController.popBackStack().
  */
 internal fun CastToDeviceRoute(
     navController: NavHostController,
     controller: MirrorController
 ): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { navController.popBackStack() }
     CastToDeviceScreen(navController, controller)
 }
