/*
 * Shows the device's images in a four-column grid and casts a tapped image to the connected
 * receiver. showCastImageScreen fills the MirrorState image list once, guarded by its loadImages
 * flag. It draws the screen only while the latest lifecycle event is ON_RESUME, choosing between a
 * permission-less layout and the grid. showImageGrid builds one cell per image; a tap shows an
 * interstitial, navigates to the control screen and calls castImage. castImage resolves the
 * image's file path, starts the controller's server for that file and sends the server's URL to
 * the device's media player.
 */
package app.cast.image

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import app.ads.FirebaseTracking
import app.ads.InterstitialAdManager
import app.ads3.BannerAd
import app.garlaro.TopBar
import kd.PlaybackPanel
import app.util.observeAsState
import app.home2.ImageData
import logging.Logger
import app.ads3.NativeAd
import theme.BackgroundColor
import theme.ActiveColor as SelectedColor
import cast.MirrorController
import cast.MirrorState
import coil.compose.rememberAsyncImagePainter
import com.connectsdk.core.MediaInfo
import com.nbtechnology.screenmirroring.garlaro.R
import java.io.File

/**
 * Storage permission is checked twice: once to decide whether images are loaded, and again at
 * ON_RESUME to pick the layout. So the grid shows only with permission, but the list is whatever
 * imagesState already holds.
 */
@Composable
fun showCastImageScreen(
    navController : NavHostController,
    viewModel: MirrorState,
    garlaRoModel: MirrorController

) {
    // This call sits directly in the composable body, so it runs again on every recomposition of
    // this screen.
    FirebaseTracking.SendLogToFireBase("CastImageScreenShowed")
    val context = LocalContext.current
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        // The MediaStore query runs only while loadImages is true. It is cleared below, so later
        // recompositions reuse the stored images instead of querying again.
        if (viewModel.loadImages.value){
            // Load the device's images, newest first
            val listImages = ArrayList<ImageData>()
            // From Android 10 the external volume is named explicitly, while older versions use
            // the legacy collection URI. The per-item URIs below are built from
            // EXTERNAL_CONTENT_URI on every version.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // Only the ID and display name are read. The ID serves as both the grid key and the
            // last segment of the content URI.
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME
            )
            // A null cursor skips the loop and leaves listImages empty. use closes the cursor even
            // if reading a row throws.
            context.contentResolver.query(
                collection,
                projection,
                null,
                null,
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                // Each row yields one ImageData. For example, ID 42 gives mediaId "42" and a URI
                // ending in /42, in the order given by DATE_MODIFIED DESC.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    val name = cursor.getString(nameColumn)
                    listImages.add(ImageData(id.toString(), name, contentUri))
                }
            }
            // The list is stored before loadImages is cleared, so the debug line below and the
            // grid read the new list through getImages.
            viewModel.imagesState.value = listImages
            viewModel.loadImages.value = false
            Logger.log.debug("listImages == " + viewModel.getImages())
        }


    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Nothing below is drawn unless the latest observed value equals ON_RESUME. Until a resume is
    // seen, the screen shows no top bar and no grid.
    val events = lifecycleOwner.lifecycle.observeAsState()

    if (events.value == Lifecycle.Event.ON_RESUME ){
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ){
            // Without permission, the layout has only the top bar, a native ad and a 56 dp gap.
            // There is no grid, and the column has no background or fill modifier.
            Column {
                // The second argument is true only when getDevice returns a device. The first
                // lambda pops the back stack and the second calls disconnect.
                TopBar(
                    stringResource(R.string.image),
                    garlaRoModel.getDevice() != null,
                    {
                        navController.popBackStack()
                    },
                    {
                        garlaRoModel.disconnect()
                    }
                )
                NativeAd(R.layout.frame_native_ad_view, "ca-app-pub-0000000000000000/0000000000")
                Spacer(modifier = Modifier.size(56.dp))
            }

        }else{
            Column(modifier = Modifier.fillMaxSize().background(BackgroundColor)) {
                TopBar(
                    stringResource(R.string.image),
                    garlaRoModel.getDevice() != null,
                    {
                        navController.popBackStack()
                    },
                    {
                        garlaRoModel.disconnect()
                    }
                )
                BannerAd(
                    R.layout.frame_banner_ad_50,
                    "ca-app-pub-0000000000000000/0000000000"
                )
                // The grid gets the list from getImages and the composable's context, which
                // castImage later uses for its content query.
                showImageGrid(navController,viewModel.getImages(),garlaRoModel,context)
                PlaybackPanel(garlaRoModel, navController)
            }
        }

    }

}


@Composable
fun showImageGrid(
    navController : NavHostController,
    listImages: List<ImageData> ,
    garlaRoModel: MirrorController,
    context: Context

) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.toFloat()
    // Read when the grid composes. Click handlers use this captured value, not the device state at
    // the moment of the tap.
    val isConnected = garlaRoModel.getDevice() != null

    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Keys use mediaId, which MediaStore keeps unique per image. This ties each cell and its
        // remembered painter to the image rather than to its position.
        items(
            count = listImages.size,
            key = { index ->
                listImages[index].mediaId
            }
        ) { index ->
            val painter = rememberAsyncImagePainter(listImages[index].fileUri)

            // Each cell is (screenWidth - 46) / 4 dp square. For example, a 360 dp screen gives
            // 314 / 4 = 78.5 dp. The border is highlighted only on the cell whose index equals
            // getSelectedIndex().
            val cellModifier = Modifier
                .size((screenWidth - 46).div(4).dp)
                .clip(RoundedCornerShape(10.dp))
                .border(
                    2.dp,
                    if (garlaRoModel.getSelectedIndex() == index) SelectedColor else BackgroundColor,
                    RoundedCornerShape(10.dp)
                )
                .clickable {
                    if(isConnected){
                        val interstitialAdManager = InterstitialAdManager.getInstance()
                        // If getInstance returns null, the safe call skips the whole block, so
                        // neither navigation nor casting happens. Inside the callback, navigation
                        // to controlImage runs before castImage.
                        interstitialAdManager?.showInterstitial(context) {
                            navController.navigate("controlImage")
                            castImage(
                                garlaRoModel,
                                listImages[index],
                                context,
                                index
                            )
                        }
                    }else{
                        // When no device is connected, the same ad, navigate and cast sequence is
                        // handed to disconnect as a lambda instead of running immediately.
                        garlaRoModel.disconnect(
                            {
                                val interstitialAdManager = InterstitialAdManager.getInstance()
                                interstitialAdManager?.showInterstitial(context) {
                                    navController.navigate("controlImage")
                                    castImage(
                                        garlaRoModel,
                                        listImages[index],
                                        context,
                                        index
                                    )
                                }
                            }
                        )
                    }
                }
            // Crop fills the square cell and cuts off whatever overflows, so images of any aspect
            // ratio keep the same cell size.
            Image(
                painter = painter,
                contentDescription = "",
                modifier = cellModifier,
                contentScale = ContentScale.Crop
            )

        }
    }
}

/**
 * The position is stored in the controller before the server starts, so the index state matches
 * the image being cast.
 */
fun castImage(
    garlaRoModel: MirrorController ,
    imageItem: ImageData,
    context: Context,
    position: Int
) {
    // The file path comes from the DATA column. A null cursor, an image deleted since the list
    // loaded or a null path returns below, before anything is cast.
    val cursor: Cursor? = context.contentResolver?.query(
        imageItem.fileUri, arrayOf(MediaStore.Video.Media.DATA), null, null, null
    )
    val columnIndex: Int? = cursor?.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
    // Only the first row is read. If the DATA column is absent, getColumnIndexOrThrow has already
    // thrown by this point.
    val path = if (cursor?.moveToFirst() == true) cursor.getString(columnIndex ?: 0) else null
    cursor?.close()
    // The elvis return leaves castImage here. No index change, server start, connected flag or
    // thread follows a missing path.
    val file = File(path ?: return)
    garlaRoModel.indexState.value = position
    garlaRoModel.startServer(file)
    // The URL is read after startServer, so it belongs to the server set up for this file.
    val mirrorLink = garlaRoModel.getServer().getUrl()
    // The MIME type is image/jpeg for every image passed in, and the title and description are
    // fixed strings.
    val mediaInfo = MediaInfo.Builder(
        mirrorLink, "image/jpeg"
    )
        .setTitle(
            "Stream Video"
        )
        .setDescription(
            "Stream Video Media Platforms"
        )
        .build()
    Logger.log.debug("stream Image " + garlaRoModel.getDevice() + " -- " + mirrorLink)
    // The connected flag is set before the display call, whether or not a device is present.
    garlaRoModel.setConnected(true)
    // If the device is null, no image is displayed, but the server thread below is still
    // started.
    garlaRoModel.getDevice()
        ?.mediaPlayer?.displayImage(mediaInfo, garlaRoModel.launchListener)
    (Thread(garlaRoModel.getServer())).apply {
        // The server object runs on a newly created thread, and its isRunning field is set just
        // after start returns.
        start()
        garlaRoModel.getServer().isRunning = true
    }
}
