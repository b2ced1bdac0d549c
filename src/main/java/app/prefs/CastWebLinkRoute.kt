package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cast.MirrorController
import ui.castweblink.CastWebLinkScreen

 /**
  * Back is always intercepted here and routed to nc.popBackStack().
  */
 internal fun HdScreen(nc: NavHostController, playerHolder: MirrorController): @Composable (NavBackStackEntry) -> Unit = {
     BackHandler(true) { nc.popBackStack() }
     CastWebLinkScreen(nc, playerHolder)
 }
