/*
 * Shows the device's audio files and casts the tapped one. The media store is queried only while
 * viewModel.loadAudios is true; the result goes to audiosState and the flag is cleared, so later
 * recompositions reuse the list through getAudios. Nothing is drawn until the lifecycle's latest
 * event is ON_RESUME. A tap calls selectAudioFile at once when garlaRoModel has a device, and
 * otherwise hands that same call to disconnect as its callback.
 */
package castaudio

import android.Manifest
import android.content.ContentUris
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import app.ads.FirebaseTracking
import app.ads3.BannerAd
import app.garlaro.TopBar
import app.home2.AudioData
import app.permission.PermissionRequired
import app.util.observeAsState
import cast.MirrorController
import cast.MirrorState
import com.nbtechnology.screenmirroring.garlaro.R
import kd.PlaybackPanel
import logging.Logger
import theme.BackgroundColor
import java.util.Date

/**
 * The audio files of the media store, as the video screen lists videos: a tap casts one through
 * selectAudioFile, or opens the picker first when no TV is connected.
 */
@Composable
fun CastAudioScreen(navController: NavController, viewModel: MirrorState, garlaRoModel: MirrorController) {
    // Runs on every recomposition, not once per visit, so the event is sent each time this screen
    // recomposes.
    FirebaseTracking.SendLogToFireBase("CastAudioScreenShowed")
    val context = LocalContext.current
    // Checked on each composition, so a permission granted later shows the list on the next
    // recomposition; the query below still also needs loadAudios.
    val granted = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
    // The media store is read while loadAudios is set, then the list is kept.
    if (granted && viewModel.loadAudios.value) {
        // From Android Q the external volume is named explicitly; older versions use the fixed
        // external content Uri.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED
        )
        val result = ArrayList<AudioData>()
        // Newest modified first; a null cursor leaves the list empty, which is still stored and
        // still clears loadAudios.
        context.contentResolver.query(
            collection, projection, null, null, "${MediaStore.Audio.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // The item's Uri is the same collection plus the row id, which is the Uri
                // selectAudioFile later queries for the file path.
                result.add(
                    AudioData(
                        id.toString(),
                        cursor.getString(nameColumn),
                        ContentUris.withAppendedId(collection, id),
                        cursor.getLong(dateColumn)
                    )
                )
            }
        }
        Logger.log.debug("audio files $result")
        viewModel.audiosState.value = result
        viewModel.loadAudios.value = false
    }

    val lifecycleState = LocalLifecycleOwner.current.lifecycle.observeAsState()
    // Because observeAsState starts at ON_ANY, the first composition returns here and the screen
    // draws once ON_RESUME arrives; after a pause the content is dropped again.
    if (lifecycleState.value != Lifecycle.Event.ON_RESUME) return
    Column(Modifier.fillMaxSize().background(BackgroundColor)) {
        TopBar(
            stringResource(R.string.audio),
            garlaRoModel.getDevice() != null,
            { navController.popBackStack() },
            { garlaRoModel.disconnect() }
        )
        if (granted) {
            BannerAd(R.layout.frame_banner_ad_50, "ca-app-pub-0000000000000000/0000000000")
            val audios = viewModel.getAudios()
            // weight(1f) gives the list only the height left after the banner and PlaybackPanel,
            // so the panel stays on screen.
            Box(Modifier.weight(1f)) {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 24.dp, bottom = 110.dp)) {
                    // Keys are media ids, unique in the store; LazyColumn throws on duplicate
                    // keys.
                    items(audios.size, key = { audios[it].mediaId }) { index ->
                        AudioItem(audios[index]) {
                            if (garlaRoModel.getDevice() != null) {
                                // The index is this list's position, in the same newest-first
                                // order, which selectAudioFile keeps for previous and next.
                                selectAudioFile(garlaRoModel, audios[index], context, index)
                            } else {
                                // Without a device the cast is not started here; it is passed to
                                // disconnect to run as its callback.
                                garlaRoModel.disconnect { selectAudioFile(garlaRoModel, audios[index], context, index) }
                            }
                        }
                    }
                }
            }
            PlaybackPanel(garlaRoModel, navController)
        } else {
            PermissionRequired()
        }
    }
}

/**
 * One row with the name and the added date in the device's short date format; the whole row is the
 * tap target. A dateAdded of 90 becomes Date(90000), 90 s after the epoch.
 */
@Composable
fun AudioItem(item: AudioData, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
    ) {
        Text(item.displayName, color = Color.White)
        // DATE_ADDED is in seconds.
        Text(
            DateFormat.getDateFormat(LocalContext.current).format(Date(item.dateAdded * 1000)),
            color = Color.LightGray,
            fontSize = 12.sp
        )
    }
}
