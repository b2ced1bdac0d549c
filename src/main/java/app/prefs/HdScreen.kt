package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import cast.MirrorController
import ui.castweblink.CastWebLinkScreen

 /**
  * Back is always intercepted here and routed to nc.l().
  */
 internal fun HdScreen(nc: f4.u_2, playerHolder: MirrorController): @Composable (f4.f_2) -> Unit = {
     BackHandler(true) { nc.l() }
     CastWebLinkScreen(nc, playerHolder)
 }
