package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kd.ControlVideoScreen
import cast.MirrorController
import cast.MirrorState

 /**
  * Back is always intercepted and routed to nc.popBackStack(), before the default handling.
  */
 internal fun KdScreen(
     nc: NavHostController,
     mirror: MirrorState,
     playerHolder: MirrorController
 ): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { nc.popBackStack() }
     ControlVideoScreen(nc, mirror, playerHolder)
 }
