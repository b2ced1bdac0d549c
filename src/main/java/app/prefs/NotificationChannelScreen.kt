package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import app.garlaro.ui.CastChannelScreen
import cast.MirrorController

/**
 * channel is null when it.c is null; back is always routed to nc.l().
 */
internal fun NotificationChannelScreen(
    nc: f4.u_2,
    playerHolder: MirrorController
): @Composable (f4.f_2) -> Unit = {
    BackHandler(true) { nc.l() }
    val channel = it.c?.getString("channel")
    CastChannelScreen(nc, playerHolder, channel)
}
