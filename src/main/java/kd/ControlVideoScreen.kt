/*
 * Compose screens for remote control of a cast session through a MirrorController, with file lists
 * from MirrorState. ControlVideoScreen shows a top bar, a banner ad, PlayerControls and, for
 * video, the watched videos. PlaybackPanel is a compact bar that navigates to the "controlVideo"
 * route. The controls read position, duration, volume and playing state from the controller during
 * composition and write back through its seek, volume and file-selection calls, so the values on
 * screen refresh only when something triggers recomposition. ControlIconButton and TopBar are
 * shared building blocks.
 */
package kd

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import cast.MirrorController
import cast.MirrorState
import castaudio.selectAudioFile
import app.ads3.BannerAd
import app.ads3.DrawBodyText
import app.ads3.DrawHeadlineText
import app.ads3.DrawTitleText
import app.garlaro.VideoItem
import app.garlaro.onVideoSelected
import app.home2.FileData
import app.prefs.PrefsHolder
import theme.AccentColor
import theme.BackgroundColor
import theme.DividerColor
import theme.SurfaceBackground
import theme.TextColor
import app.ads.DurationFormatter
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.nbtechnology.screenmirroring.garlaro.R

/**
 * Shows the volume slider, the seek slider with the position and duration texts, and five buttons:
 * rewind 15 s, previous, play/pause, next and forward 15 s.
 */
@Composable
fun PlayerControls(garlaRoModel: MirrorController, viewModel: MirrorState) {
    // Both texts are formatted once per composition from the controller's current values.
    val durationText = DurationFormatter.formatDuration(garlaRoModel.getDuration())
    val positionText = DurationFormatter.formatDuration(garlaRoModel.getPosition())
    // Keyed on the controller's volume, so the local slider value resets whenever a recomposition
    // reads a different volume, and between those resets it keeps the user's drag.
    var volume by remember(garlaRoModel.getVolume()) { mutableStateOf(garlaRoModel.getVolume()) }
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(BackgroundColor)
            .padding(horizontal = 24.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Dragging moves only the local value. The controller gets the volume once, on
                // release, scaled from 0..100 to 0..1, so 57 becomes 0.57. With no volumeControl
                // the release does nothing.
                Slider(
                    value = volume,
                    onValueChange = {
                        volume = it
                    },
                    modifier = Modifier.weight(0.8f),
                    valueRange = 0f..100f,
                    onValueChangeFinished = {
                        garlaRoModel.volumeControl?.setVolume(volume / 100f, null)
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = Color.Gray,
                        activeTrackColor = AccentColor,
                        inactiveTrackColor = Color.DarkGray
                    )
                )
                // The slider takes 80 percent of the row and the icon with the numeric level takes
                // the remaining 20.
                Box(modifier = Modifier.weight(0.2f).padding(start = 16.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Only decorative, because this icon has no click handler.
                        ControlIconButton(R.drawable.ic_volume, size = 22.dp)
                        Spacer(modifier = Modifier.size(4.dp))
                        // Shown as a whole number; the fraction is dropped, so 57.9 reads 57.
                        DrawBodyText(volume.toInt().toString(), TextColor)
                    }
                }
            }
            Spacer(modifier = Modifier.size(32.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBackground, RoundedCornerShape(10))
            ) {
                // On release, seeking is set first. The position then becomes duration / 100 times
                // the whole percent: 180000 ms at 25.7 gives 1800 * 25 = 45000 ms, because both
                // the division and toLong drop fractions. mediaControl is then asked to seek to
                // getPosition() with seekListener, and nothing is sent when mediaControl is null.
                Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                    // Value and range are both 0..100, the same percent scale used to compute the
                    // seek position.
                    Slider(
                        value = garlaRoModel.progressState.value,
                        onValueChange = {
                            garlaRoModel.progressState.value = it
                        },
                        valueRange = 0f..100f,
                        onValueChangeFinished = {
                            garlaRoModel.seeking = true
                            garlaRoModel.setPosition(garlaRoModel.getDuration() / 100 * garlaRoModel.progressState.value.toLong())
                            garlaRoModel.mediaControl?.seek(garlaRoModel.getPosition(), garlaRoModel.seekListener)
                        },
                        colors = SliderDefaults.colors(
                            thumbColor = Color.Gray,
                            activeTrackColor = Color.DarkGray,
                            inactiveTrackColor = BackgroundColor
                        )
                    )
                    // Position sits on the left and duration on the right, using the texts
                    // formatted at the top of this composable.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        DrawBodyText(positionText, TextColor)
                        DrawBodyText(durationText, TextColor)
                    }
                }
                Spacer(modifier = Modifier.size(12.dp))
                // Five buttons of equal weight, each taking its tap handler through the modifier
                // it passes to ControlIconButton.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    // Goes through the controller's seekTo, unlike the slider, which sets the
                    // position and calls mediaControl itself.
                    ControlIconButton(R.drawable.ic_back_forward_15s, modifier =
                    Modifier.weight(1f).clickable {
                        // Rewinds 15000 ms and clamps at 0, so a tap at 9 s seeks to 0 rather than
                        // to -6 s.
                        val backTime: Long = garlaRoModel.getPosition() - 15000
                        garlaRoModel.seekTo(if (backTime < 0L) 0L else backTime)
                    }, size = 35.dp)
                    // The index steps through the list for the current kind, video or audio, and
                    // the chosen file goes to onVideoSelected or selectAudioFile with its new
                    // index. The empty catch also covers those selection calls, so any exception
                    // they throw is dropped.
                    ControlIconButton(R.drawable.ic_back_file, modifier =
                    Modifier.weight(1f).clickable {
                        try {
                            // Stepping below 0 wraps to the last file.
                            var nextIndex = garlaRoModel.currentIndex - 1
                            val size = if (garlaRoModel.isVideo) viewModel.getVideos().size else viewModel.getAudios().size
                            // On an empty list size is 0, so the index stays -1; the video branch
                            // is skipped and the audio lookup throws, which the catch swallows, so
                            // the tap does nothing.
                            if (nextIndex < 0) nextIndex = size - 1
                            if (garlaRoModel.isVideo && nextIndex > -1) {
                                var videoFile = viewModel.getVideos()[nextIndex]
                                onVideoSelected(garlaRoModel, videoFile, context, nextIndex)
                            } else {
                                val audioFile = viewModel.getAudios()[nextIndex]
                                selectAudioFile(garlaRoModel, audioFile, context, nextIndex)
                            }
                        } catch (e: Exception) {
                        }
                    })
                    // The icon is chosen from isPlaying() at composition time, so it updates only
                    // when this composable recomposes.
                    ControlIconButton(if (garlaRoModel.isPlaying()) R.drawable.ic_play else R.drawable.ic_pause, tint = AccentColor, size = 28.dp, modifier =
                    Modifier.weight(1f).clickable {
                        garlaRoModel.togglePlayPause()
                    })
                    // Unlike previous, this branches on isVideo alone, so on an empty video list
                    // the video lookup throws instead of falling through to audio.
                    ControlIconButton(R.drawable.ic_next_file, modifier =
                    Modifier.weight(1f).clickable {
                        try {
                            // Steps past the last index wrap to 0. On an empty list the bound is
                            // -1, so position becomes 0 and the lookup throws into the empty
                            // catch.
                            var position = garlaRoModel.currentIndex + 1
                            if (position > (if (garlaRoModel.isVideo) viewModel.getVideos() else viewModel.getAudios()).size - 1) position = 0
                            if (garlaRoModel.isVideo) {
                                val videoFile = viewModel.getVideos()[position]
                                onVideoSelected(garlaRoModel, videoFile, context, index = position)
                            } else {
                                val audio = viewModel.getAudios()[position]
                                selectAudioFile(garlaRoModel, audio, context, position = position)
                            }
                        } catch (e: Exception) {
                        }
                    })
                    // Uses the same seekTo path as rewind, with the upper bound read from
                    // getDuration() at tap time.
                    ControlIconButton(R.drawable.ic_fast_forward_15s, modifier =
                    Modifier.weight(1f).clickable {
                        // Clamps at getDuration(): at 170 s of a 180 s item the seek goes to 180
                        // s, not 185 s.
                        val forwardTime: Long = garlaRoModel.getPosition() + 15000
                        garlaRoModel.seekTo(if (forwardTime > garlaRoModel.getDuration()) garlaRoModel.getDuration() else forwardTime)
                    }, size = 35.dp)
                }
                Spacer(modifier = Modifier.size(12.dp))
            }
        }
    }
}

/**
 * Shows the loading dialog for at most 20 s while the controller is busy and connected, then the
 * controls and, for video, the list of watched files.
 */
@Composable
fun ControlVideoScreen(navController: NavHostController, viewModel: MirrorState, garlaRoModel: MirrorController) {
    // Logged once when the screen enters composition, not on every recomposition.
    LaunchedEffect(true) { Firebase.analytics.logEvent("RemoteControlShowed", Bundle()) }
    // Starts true and is only ever set false by the timer below, so after 20 s the dialog cannot
    // return while this screen stays composed.
    var showLoading by remember { mutableStateOf(true) }
    // Shows the blocking dialog only while all three flags are true; it cannot be dismissed by
    // back or an outside tap, so only a change in these flags closes it.
    if (showLoading && garlaRoModel.busyState.value && garlaRoModel.connectedState.value) {
        // The dialog is composed only while the condition holds, and leaving composition closes
        // it.
        LoadingDialog()
    }
    val context = LocalContext.current
    // The key never changes, so this runs once while the screen stays composed; after 20 s it
    // clears the flag that gates the dialog.
    LaunchedEffect(true) {
        kotlinx.coroutines.delay(20000)
        showLoading = false
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
    ) {
        // Back only pops the navigation stack and does not touch the cast session.
        TopBar(title = stringResource(R.string.control)) {
            navController.popBackStack()
        }
        // Drawn between the top bar and the controls with the frame_banner_ad_50 layout.
        BannerAd(R.layout.frame_banner_ad_50, "YOUR_BANNER_AD_UNIT_ID")
        PlayerControls(garlaRoModel, viewModel)
        Spacer(modifier = Modifier.size(24.dp))
        // isVideo is read during composition, so the watched section appears or disappears only on
        // recomposition.
        if (garlaRoModel.isVideo) {
            Column(
                modifier = Modifier.background(
                    SurfaceBackground,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                )
            ) {
                DrawTitleText(text = "Watched", modifier = Modifier.padding(start = 28.dp, top = 20.dp, bottom = 16.dp))
                // Built on each recomposition from the current video list, keeping only items
                // whose mediaId is in the watched set.
                val list = mutableListOf<FileData>()
                // The order follows getVideos(), not the order of the watched set.
                for (e in viewModel.getVideos()) {
                    val watched = PrefsHolder().watched
                    // With no stored watched set, every item is skipped and the list stays empty.
                    if (watched == null) continue
                    if (watched.contains(e.mediaId)) list.add(e)
                }
                // Only the filtered rows are shown, but a selection indexes into the unfiltered
                // list passed last.
                FileList(list, garlaRoModel, context, viewModel.getVideos())
            }
        }
    }
}

@Composable
fun LoadingDialog() {
    // Both dismiss paths are off and onDismissRequest is empty, so the dialog stays up until the
    // caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // An indeterminate spinner with no text and no progress value.
        CircularProgressIndicator()
    }
}

/**
 * A fixed 56 dp bar with a back icon button that calls onPressBack, followed by the title.
 */
@Composable
fun TopBar(title: String, onPressBack: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(56.dp)
        .background(BackgroundColor), verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.size(16.dp))
        IconButton(onClick = { onPressBack.invoke() }) {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = null,
            )
        }
        Spacer(modifier = Modifier.size(16.dp))
        DrawHeadlineText(title, TextColor)
    }
}

/**
 * Icon wrapper with no click handling of its own; callers pass clickable and weight through the
 * modifier.
 */
@Composable
fun ControlIconButton(
    @DrawableRes icon: Int,
    tint: Color = Color.DarkGray,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp
) {
    // The icon is centered inside the caller's modified box, so a weight widens the tap area while
    // the icon keeps its size.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(size = size),
            tint = tint
        )
    }
}

/**
 * allFiles defaults to the list shown, so without it a row's index is its position in listFile.
 */
@Composable
fun FileList(listFile: List<FileData>, garlaRoModel: MirrorController, context: Context, allFiles: List<FileData> = listFile) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The selection index comes from indexOf, which matches by equals. With duplicates the
        // first match wins, and an item missing from allFiles gives -1.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(top = 24.dp, bottom = 110.dp)
        ) {
            // mediaId is the item key, so it must be unique within the list; LazyColumn rejects
            // duplicate keys.
            items(listFile.size, key = { listFile[it].mediaId }) { position ->
                // The row's index in the whole video list, which previous/next step through.
                VideoItem(listFile[position], context) { onVideoSelected(garlaRoModel, it, context, allFiles.indexOf(it)) }
            }
        }
    }
}

/**
 * A compact now-playing bar with a thin progress line, the URL and duration text, and restart and
 * play/pause buttons. A tap on the panel navigates to the "controlVideo" route.
 */
@Composable
fun PlaybackPanel(garlaRoModel: MirrorController, navController: NavController) {
    val device = garlaRoModel.getDevice()
    // The panel draws nothing unless a device is present, connected and casting.
    if (device == null || !device.isConnected || !garlaRoModel.mediaLaunchedState.value) return
    val context = LocalContext.current
    // Read once per composition, so the bar moves only when something recomposes this composable.
    val timePos = garlaRoModel.getPosition()
    val timeDuration = garlaRoModel.getDuration()
    // Integer percent: 45000 ms of 180000 ms gives 25. Values below 1 ms give 0.
    var progress = if (timePos >= 1 && timeDuration >= 1)
        ((timePos * 100) / timeDuration).toFloat()
    else 0f
    // Raised to at least 0.1 because Modifier.weight requires a value above zero.
    if (progress < 0.1f) progress = 0.1f

    // The clickable is attached to the whole column, so a tap anywhere on the panel navigates to
    // "controlVideo".
    Column(modifier = Modifier
        .fillMaxWidth()
        .clickable { navController.navigate("controlVideo") }) {
        // Thin progress bar: played part, then the remaining part
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(2.dp)) {
            // The played and remaining weights split the row in proportion: progress 25 against 75
            // fills a quarter of the width.
            Box(modifier = Modifier
                .weight(if (progress > 0f) progress else 0.1f)
                .height(2.dp)
                .background(Color.LightGray))
            // At 100 percent this reaches 0, and above 100 it goes negative; either way the weight
            // below falls back to 0.1.
            val remaining = 100f - progress
            Box(modifier = Modifier
                .weight(if (!(remaining > 0f)) 0.1f else remaining)
                .height(2.dp)
                .background(DividerColor))
        }
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBackground)) {
            // Row order is the square box, then the text column taking the free width through
            // weight 1, then restart and play/pause.
            Row(modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // An empty 40 dp rounded square with no content.
                Box(modifier = Modifier
                    .size(40.dp)
                    .background(BackgroundColor, RoundedCornerShape(10.dp))) {
                }
                Column(modifier = Modifier
                    .padding(start = 15.dp)
                    .weight(1f)) {
                    // Appending "" always yields a String; a null value is shown as the text
                    // "null".
                    Text(text = garlaRoModel.urlState.value + "", color = Color.Gray, maxLines = 1)
                    // Minutes are not wrapped into hours: 3725000 ms shows as 62:05.
                    val totalSeconds = garlaRoModel.getDuration() / 1000
                    val seconds = (totalSeconds % 60).toInt()
                    val minutes = (totalSeconds / 60).toInt()
                    // Both parts are padded to two digits by hand, so 65 s shows as 01:05.
                    val secondsText = if (seconds < 10) "0" + seconds else seconds.toString()
                    Text(
                        text = (if (minutes < 10) "0" + minutes else minutes.toString()) + ":" + secondsText,
                        color = Color.DarkGray,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
                // Restart always seeks to 0, whatever the current position.
                ControlIconButton(R.drawable.ic_back_forward, modifier =
                Modifier.clickable {
                    garlaRoModel.seekTo(0L)
                }, size = 24.dp)
                Spacer(modifier = Modifier.size(24.dp))
                // Calls the same togglePlayPause as the full controls, so both views act on one
                // controller state.
                ControlIconButton(if (garlaRoModel.isPlaying()) R.drawable.ic_play else R.drawable.ic_pause, tint = AccentColor, modifier =
                Modifier.clickable {
                    garlaRoModel.togglePlayPause()
                })
            }
        }
    }
}
