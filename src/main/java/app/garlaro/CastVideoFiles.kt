/*
 * Lists the device's videos from the media store and casts a tapped one through MirrorController.
 * showCastVideoScreen queries the store only while MirrorState.loadVideos is set, publishes the
 * FileData list to videosState and clears the flag. It then draws TopBar, a banner, VideoList over
 * viewModel.getVideos() and PlaybackPanel. On a tap, VideoList calls onVideoSelected at once when
 * getDevice returns a device, or passes that call to disconnect as a callback otherwise.
 * onVideoSelected turns the item's Uri into a file path, adds the id to PrefsHolder.watched, sets
 * the controller's title, index and URL, and starts the local stream.
 */
package app.garlaro

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import app.ads3.BannerAd
import app.home2.FileData
import logging.Logger
import app.permission.PermissionRequired
import kd.PlaybackPanel
import app.prefs.PrefsHolder
import theme.ActiveColor as ActiveButtonColor
import theme.BackgroundColor
import theme.AccentColor as DisabledIconColor
import theme.ImageBackground as ThumbnailBackgroundColor
import theme.BackgroundColor as TopBarColor
import app.ads.FirebaseTracking
import app.util.observeAsState
import cast.MirrorController
import cast.MirrorState
import com.nbtechnology.screenmirroring.garlaro.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The media query runs synchronously in the composable body, on the composing thread, and only
 * when the permission check passes and loadVideos is true. Drawing is gated separately on the
 * lifecycle event further down.
 */
@Composable
fun showCastVideoScreen(
    navController: NavController,
    viewModel: MirrorState,
    garlaRoModel: MirrorController
) {
    FirebaseTracking.SendLogToFireBase("CastVideoScreenShowed")
    val localContext = LocalContext.current
    // Without READ_EXTERNAL_STORAGE the scan is skipped and loadVideos stays set, so it runs on a
    // later composition once permission is granted.
    if (ContextCompat.checkSelfPermission(
            localContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        // Load the videos from the media store while a scan is requested.
        if (viewModel.loadVideos.value) {
            // From Android Q the external volume is addressed by name; older releases use the
            // fixed external content Uri.
            val collection =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Video.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL
                    )
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
            
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATA
            )
            
            // Display the most recently modified videos first.
            val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
            
            // There is no selection and there are no arguments, so every video in collection is
            // returned, already ordered by sortOrder. The projection must include every column
            // that getColumnIndexOrThrow looks up below, or that call throws.
            val query = localContext.contentResolver?.query(
                collection,
                projection,
                null,
                null,
                sortOrder
            )
            // This list is built fresh on each scan and assigned whole to videosState, so it
            // replaces the previous list rather than adding to it.
            val result = ArrayList<FileData>()
            // use closes the cursor when the block ends, including by exception. A null cursor
            // skips the block, so result stays empty and an empty list is still published,
            // clearing any earlier entries.
            query?.use { cursor ->
                // Cache column indices.
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val durationColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                // DATE_ADDED is the value shown per item, while the list is sorted by
                // DATE_MODIFIED.
                val dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                
                while (cursor.moveToNext()) {
                    // Get values of columns for a given video.
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(nameColumn)
                    val duration = cursor.getInt(durationColumn)
                    val size = cursor.getLong(sizeColumn)
                    val date = cursor.getLong(dateColumn)
                    val data = cursor.getString(dataColumn)

                    // The item Uri is built from the same collection and _ID, and onVideoSelected
                    // later queries it again for the DATA path.
                    val contentUri: Uri = ContentUris.withAppendedId(
                        collection,
                        id
                    )
                    // The _ID is passed as its decimal text. The type label is always "video" and
                    // the eighth argument is always null for entries built here.
                    result.add(
                        FileData(
                            id.toString(),
                            name,
                            data,
                            contentUri,
                            date,
                            size,
                            "video",
                            null,
                            duration
                        )
                    )
                }
            }
            Logger.log.debug("check getAllMedia $result")
            // Publishing the result and then clearing loadVideos makes the query run once per scan
            // request instead of on every recomposition.
            viewModel.videosState.value = result
            viewModel.loadVideos.value = false
        }
    }
    
    // Any last event other than ON_RESUME, such as ON_PAUSE or ON_STOP, draws nothing at all,
    // because both branches below sit inside that check.
    val lifecycleState = LocalLifecycleOwner.current.lifecycle.observeAsState()
    // The screen draws only while the last lifecycle event is ON_RESUME, and permission is checked
    // again on each resume, so granting it elsewhere takes effect on return.
    if (lifecycleState.value == Lifecycle.Event.ON_RESUME) {
        // This check is independent of the scan above. A grant shows the list without a new query
        // unless loadVideos is also set, and in that case the scan at the top runs in the same
        // composition.
        if (ContextCompat.checkSelfPermission(
                localContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Column(Modifier
                .fillMaxSize()
                .background(BackgroundColor)) {
                // enabled is true only while getDevice returns non-null. The cast button's click
                // calls disconnect with no callback in either state.
                TopBar(
                    title = stringResource(R.string.video),
                    enabled = garlaRoModel.getDevice() != null,
                    onPressBack = {
                        navController.popBackStack()
                    },
                    onClick = {
                        garlaRoModel.disconnect()
                    }
                )
                BannerAd(R.layout.frame_banner_ad_50, "ca-app-pub-0000000000000000/0000000000")
                // weight(1f) gives the list all the height left after the bar, banner and
                // PlaybackPanel are measured, so the panel stays at the bottom however long the
                // list is.
                Box(Modifier.weight(1f)) {
                    VideoList(
                        listFile = viewModel.getVideos(),
                        garlaRoModel = garlaRoModel,
                        navController
                    )
                }
                PlaybackPanel(garlaRoModel, navController)
            }
        } else {
            // The denied branch keeps the same bar, so back and the cast button still work. It
            // shows PermissionRequired in place of the banner, list and PlaybackPanel.
            Column(Modifier
                .fillMaxSize()
                .background(BackgroundColor)) {
                TopBar(
                    title = stringResource(R.string.video),
                    enabled = garlaRoModel.getDevice() != null,
                    onPressBack = {
                        navController.popBackStack()
                    },
                    onClick = {
                        garlaRoModel.disconnect()
                    }
                )
                PermissionRequired()
                Spacer(Modifier.size(56.dp))
            }
        }
    }
}

/**
 * This stateless bar is used by both branches of the screen. It draws a 56dp row and reports taps
 * only through onPressBack and onClick.
 */
@Composable
fun TopBar(
    title: String,
    enabled: Boolean,
    onPressBack: () -> Unit,
    onClick: () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(TopBarColor),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.size(12.dp))
        IconButton(onClick = { onPressBack() }) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
        }
        Spacer(Modifier.size(24.dp))
        // The title is the only weighted child, so weight(0.8f) still claims all the width left
        // after the spacers, the arrow and the 56dp cast button.
        Text(title, modifier = Modifier.weight(0.8f), color = Color.White, fontSize = 20.sp)
        // The cast button stays clickable whether or not a device is connected; enabled changes
        // only its colours.
        Box(
            Modifier
                .width(56.dp)
                .height(36.dp)
                .background(
                    if (enabled) ActiveButtonColor else BackgroundColor,
                    RoundedCornerShape(10)
                )
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            // The drawable comes from the connectsdk library's R, not the app's. Its tint switches
            // with enabled, as the background above does.
            Icon(
                painterResource(id = com.connectsdk.R.drawable.ic_cast_file),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (!enabled) DisabledIconColor else Color.White
            )
        }
        Spacer(Modifier.size(24.dp))
    }
}

/**
 * enabled is computed once per composition and captured by every row's click lambda, so a tap uses
 * the connection state from this list's last recomposition.
 */
@Composable
fun VideoList(
    listFile: List<FileData>,
    garlaRoModel: MirrorController,
    navController: NavController
) {
    val context = LocalContext.current
    val enabled = garlaRoModel.getDevice() != null
    // An empty list, whether the scan found no videos or nothing has been stored yet, shows only
    // the text Empty and no scrolling list.
    if (listFile.isEmpty()) {
        Text("Empty")
    } else {
        // contentPadding is part of the scrollable content: 24dp sits above the first row and
        // 110dp below the last, so the last row can scroll well clear of the list's bottom edge.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 24.dp, bottom = 110.dp)
        ) {
            // Keying rows by mediaId keeps each row's state tied to its video when the list
            // changes.
            items(listFile.size, key = { listFile[it].mediaId }) { index ->
                VideoItem(
                    listFile[index],
                    context,
                    onClickItem = { item ->
                        if (enabled) {
                            // index is the row's position in listFile, which follows the scan
                            // order, most recently modified first.
                            onVideoSelected(garlaRoModel, item, context, index = index)
                        } else {
                            // The same selection is passed to disconnect as a lambda instead of
                            // being run, so it happens only if disconnect invokes it.
                            garlaRoModel.disconnect { onVideoSelected(garlaRoModel, item, context, index = index) }
                        }
                    }
                )
            }
        }
    }
}

/**
 * This row draws an 80dp thumbnail box, then the name with the date and time beneath it. The date
 * formatting and the thumbnail lookup both run on each composition of the row.
 */
@Composable
fun VideoItem(
    item: FileData,
    context: Context,
    onClickItem: (FileData) -> Unit
) {
    // padding comes before clickable, so the 20dp sides and the 16dp bottom gap lie outside the
    // touch area. The tap passes this row's own item to onClickItem.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
            .clickable {
                onClickItem.invoke(item)
            }
    ) {
        
        // DATE_ADDED is stored in seconds and Date takes milliseconds, so 1,000 seconds becomes
        // 1,000,000 ms.
        val date = Date(item.dateAdded.toLong() * 1000)
        // Only an exact match with Locale.US puts the month first; any other locale, including
        // other English ones, puts the day first.
        val pattern = if (Locale.getDefault().equals(Locale.US)) "MM/dd/yyyy HH:mm" else "dd/MM/yyyy HH:mm"
        // SimpleDateFormat uses the default time zone here. HH is 24-hour time with no AM/PM
        // marker, so the formatted text holds exactly one space, between the date and the time.
        val format = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        // Both patterns have exactly one space, so this always yields two parts: the date and then
        // the time.
        val dateAndTime = format.split(" ")
        
        // This can return null, and then only the coloured placeholder box is shown; it is fetched
        // again each time the item is composed.
        val thumbnail: Bitmap? = MediaStore.Video.Thumbnails.getThumbnail(
            context.contentResolver,
            item.mediaId.toLong(),
            MediaStore.Video.Thumbnails.MICRO_KIND,
            null
        )
        Row {
            Box(
                Modifier
                    .size(80.dp)
                    .background(ThumbnailBackgroundColor, RoundedCornerShape(10.dp))
            ) {
                // asImageBitmap wraps the Bitmap for Compose. The Image clips to the same 10dp
                // corners as the box behind it, so the picture does not cover the rounded
                // background.
                thumbnail?.asImageBitmap()?.let {
                    Image(
                        bitmap = it,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(10.dp))
                    )
                }
            }
            Column(Modifier.padding(start = 15.dp)) {
                Text(
                    item.displayName,
                    color = Color.White
                )
                Spacer(Modifier.size(12.dp))
                Row {
                    Text(dateAndTime[0], color = Color.LightGray, fontSize = 12.sp)
                    Spacer(Modifier.size(16.dp))
                    Text(dateAndTime[1], color = Color.LightGray, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * This is a plain function, not a composable, so it can run from a click handler or from the
 * lambda handed to disconnect. index is only stored and is never checked against a list.
 */
fun onVideoSelected(
    garlaRoModel: MirrorController,
    videoItem: FileData,
    context: Context,
    index: Int
) {
    val uri = videoItem.fileUri
    val fileMetaDataArr = arrayOf(MediaStore.MediaColumns.DATA)
    // Only the DATA column is queried, for this single item Uri. The resolver may return a null
    // cursor.
    val cursor = context.contentResolver?.query(uri, fileMetaDataArr, null, null, null)
    val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
    // moveToFirst returns false when the query yields no row, and then path stays null.
    val path = if (cursor?.moveToFirst() == true) cursor.getString(columnIndex ?: 0) else null
    cursor?.close()
    // A null cursor, a video deleted since the scan or a null DATA value returns here, before any
    // preference or controller state is changed.
    val file = File(path ?: return)
    
    // Each PrefsHolder() call makes a new instance, so the read here and the write below go
    // through different objects.
    val preferences = PrefsHolder()
    // The stored set is copied before the id is added, so the set that was read is not changed in
    // place. Adding an id that is already present leaves the set the same.
    val set = preferences.watched?.let { HashSet(it) } ?: HashSet()
    set.add(videoItem.mediaId)
    // The whole copied set is stored back. For example, a stored set of "3" and "7" plus mediaId
    // "9" writes all three ids.
    PrefsHolder().watched = set
    
    garlaRoModel.titleState.value = videoItem
    // The tapped row's position in the list is stored in currentIndex.
    garlaRoModel.currentIndex = index
    // Only the file's name goes to urlState. For example, a DATA path ending in /Movies/clip.mp4
    // yields clip.mp4, not the full path or the content Uri.
    garlaRoModel.urlState.value = file.name
    // Streaming is started before the controller is marked connected.
    garlaRoModel.startServer(file)
    garlaRoModel.streamLocalFile(true)
    garlaRoModel.setConnected(true)
}
