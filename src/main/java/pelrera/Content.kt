/*
 * Loads an M3U playlist off the main thread from the address in a system property and turns it
 * into name and stream pairs. Content starts the load once, when it enters composition, and holds
 * the result in state that stays null until the load finishes. It then lists the channels in a
 * Compose column, and a tap navigates with the stream URL encoded into one route segment.
 */
package pelrera

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ads3.DrawBodyText
import app.ads3.DrawTitleText
import cast.MirrorController
import com.nbtechnology.screenmirroring.garlaro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import theme.BackgroundColor
import java.io.IOException
import java.net.URL

data class IptvChannel(val name: String, val url: String)

/**
 * The IPTV playlist's address: the setting iptv.playlist (a system property). Unset, no channels load.
 */
fun playlistUrl(): String? = System.getProperty("iptv.playlist")

// "#EXTINF:<duration> <attributes>,<name>": the name follows the first comma outside quoted attributes.
private val extInf = Regex("^#EXTINF:[^,\"]*(?:\"[^\"]*\"[^,\"]*)*,(.*)$")

/**
 * An M3U playlist: an #EXTINF line names the channel, and the next line that is not a comment is the
 * channel's stream.
 */
fun parsePlaylist(text: String): List<IptvChannel> {
    val channels = ArrayList<IptvChannel>()
    var name: String? = null
    for (line in text.lines().map { it.trim() }) {
        if (line.startsWith("#EXTINF")) {
            // Example: #EXTINF:-1 tvg-name="A, B" group-title="News",Channel One gives Channel
            // One, because the comma inside the quotes is skipped. A line the pattern fails to
            // match leaves name null, and a second #EXTINF replaces the first.
            name = extInf.find(line)?.groupValues?.get(1)
        } else if (line.isNotEmpty() && !line.startsWith("#")) {
            // With no name from a preceding #EXTINF line, the stream URL is used as the name. A
            // name that is empty after the comma stays empty, because only null falls back.
            // Clearing name here keeps one title from labelling the next stream.
            channels.add(IptvChannel(name ?: line, line))
            name = null
        }
    }
    return channels
}

/**
 * Route pelreRa: the channels of the playlist; a tap opens IPTVChannel/<the channel's stream>, which
 * casts it.
 */
@Composable
fun Content(nc: NavController, playerHolder: MirrorController) {
    // null while the playlist loads
    val channels = remember { mutableStateOf<List<IptvChannel>?>(null) }
    LaunchedEffect(Unit) {
        channels.value = withContext(Dispatchers.IO) {
            try {
                // A missing or malformed address raises MalformedURLException, which is an
                // IOException, so it also ends in the empty list.
                parsePlaylist(URL(playlistUrl()).readText())
            } catch (e: IOException) {
                Logger.log.error("IPTV playlist not loaded", e)
                emptyList()
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(BackgroundColor)) {
        DrawTitleText(stringResource(R.string.iptv_channels), modifier = Modifier.padding(16.dp))
        // True only once loading has finished with no channels. While the value is still null,
        // this message stays hidden and orEmpty gives the list nothing to show.
        if (channels.value?.isEmpty() == true) {
            DrawBodyText(stringResource(R.string.iptv_no_channels), modifier = Modifier.padding(16.dp))
        }
        LazyColumn {
            items(channels.value.orEmpty()) { channel ->
                DrawBodyText(
                    channel.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { nc.navigate("IPTVChannel/" + Uri.encode(channel.url)) }
                        .padding(16.dp),
                    textAlign = TextAlign.Left
                )
            }
        }
    }
}
