package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import app.controlimage.ControlImageScreen
import cast.MirrorController
import cast.MirrorState

 /**
  * Back is always intercepted and routed to nc.l(), before the default handling.
  */
 internal fun JdScreen(
     nc: f4.u_2,
     mirror: MirrorState,
     playerHolder: MirrorController
 ): @Composable (f4.f_2) -> Unit = {
     BackHandler(true) { nc.l() }
     ControlImageScreen(nc, mirror, playerHolder)
 }
