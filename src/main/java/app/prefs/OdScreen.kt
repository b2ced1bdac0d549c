package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import app.castscreen.SelectDeviceScreen

/**
 * Back is always intercepted here and routed to nc.l().
 */
internal fun OdScreen(
    nc: f4.u_2
): @Composable (f4.f_2) -> Unit = {
    BackHandler(true) { nc.l() }
    SelectDeviceScreen(nc)
}
