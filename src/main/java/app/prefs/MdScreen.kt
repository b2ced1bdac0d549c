package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import app.home.showHomeScreen
import cast.MirrorController
import cast.MirrorState
import k0.u2_2

/**
 * Unlike the other screens, this one takes root and never calls nc.l() on back.
 */
internal fun MdScreen(
    nc: f4.u_2,
    root: u2_2,
    mirror: MirrorState,
    playerHolder: MirrorController
): @Composable (f4.f_2) -> Unit = {
    // Back presses are swallowed here instead of leaving the screen
    BackHandler(true) {}
    showHomeScreen(nc, root, mirror, playerHolder)
}
