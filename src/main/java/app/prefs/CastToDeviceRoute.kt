package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cast.MirrorController
import ui.garlaro.CastToDeviceScreen

 /**
  * Back is always intercepted here and routed to nc.popBackStack().
  */
 internal fun BdScreen(
     nc: NavHostController,
     playerHolder: MirrorController
 ): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { nc.popBackStack() }
     CastToDeviceScreen(nc, playerHolder)
 }
