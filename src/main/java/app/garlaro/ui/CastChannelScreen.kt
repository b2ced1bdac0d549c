/*
 * Starts casting one channel and shows its text under a title. The cast is keyed on channel, so it
 * runs once per distinct value rather than on every recomposition. A null channel casts nothing.
 */
package app.garlaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ads3.DrawBodyText
import app.ads3.DrawTitleText
import cast.MirrorController
import com.nbtechnology.screenmirroring.garlaro.R
import theme.BackgroundColor

/**
 * Route IPTVChannel/{channel}: channel is the stream of the channel picked in pelrera.Content. It is
 * cast as soon as the screen opens, or, with no TV yet, once one is picked in the device picker.
 */
@Composable
fun CastChannelScreen(nc: NavController, playerHolder: MirrorController, channel: String?) {
    // A change of channel cancels the running block and starts a new one with the new value.
    LaunchedEffect(channel) {
        if (channel != null) {
            if (playerHolder.getDevice() != null) {
                playerHolder.streamUrl(true, channel)
            } else {
                // Here streamUrl is not called directly. It is wrapped in a lambda that disconnect
                // receives.
                playerHolder.disconnect { playerHolder.streamUrl(true, channel) }
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(BackgroundColor).padding(16.dp)) {
        DrawTitleText(stringResource(R.string.iptv_casting))
        // orEmpty shows empty text when channel is null.
        DrawBodyText(channel.orEmpty(), modifier = Modifier.padding(top = 16.dp))
    }
}
