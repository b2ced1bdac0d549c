/*
 * Shows a YouTube page in a WebView and offers the streams found for the current video for casting
 * through MirrorController. Every history update in the WebView rewrites three shared states:
 * link, pageTitle and listQualityOptions. StreamList.fetch then refills the options, and a
 * non-empty list makes the screen expand the bottom sheet when it recomposes. QualitySheet draws
 * one QualityItem per option. A tap either shows an interstitial whose callback starts the cast
 * and leaves the screen, or hands the same action to disconnect when no device is set. UrlBar and
 * NavigationButtons only forward taps to the WebView, the NavController, the device picker and
 * toggleBottomSheet.
 */
package melteRix

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import app.file.YtFile
import coil.compose.rememberAsyncImagePainter
import com.nbtechnology.screenmirroring.garlaro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.regex.Matcher
import java.util.regex.Pattern
import app.ads.FirebaseTracking
import app.ads.InterstitialAdManager
import cast.MirrorController
import kd.ControlIconButton as IconView
import kd.PlaybackPanel
import youtube.StreamList
import theme.AccentColor as AppAccent
import theme.ActiveColor as AppActive
import theme.BackgroundColor as AppBackground
import theme.ImageBackground as AppImageBackground
import theme.SurfaceBackground as AppSurface
import theme.HintColor as AppTextSecondary
import app.ads3.DrawCaptionText

@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("SetJavaScriptEnabled", "MutableCollectionMutableState")
@Composable
fun YoutubeWebViewScreen(
    navController: NavController,
    garlaRoModel: MirrorController
) {
    FirebaseTracking.SendLogToFireBase("CastWebViewScreenShowed")

    // Starts at the YouTube home page. The same state is the URL loaded by the factory and the
    // text shown in UrlBar, and doUpdateVisitedHistory rewrites it on each history change.
    var link = remember { mutableStateOf("https://www.youtube.com/") }
    // The page title. It reaches QualitySheet as the video name.
    var pageTitle = remember { mutableStateOf("") }

    // The list is always replaced with a new ArrayList and never changed in place, because
    // mutableStateOf only notices a new reference being assigned.
    var listQualityOptions = remember { mutableStateOf(arrayListOf<YtFile>()) }
    // A plain local, not remembered, so each recomposition starts it at null. The factory and the
    // update callback assign it again. The back and forward lambdas capture the variable itself,
    // so they use whatever view it holds when tapped and do nothing while it is null.
    var webView: WebView? = null

    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    )
    // Tied to this composition. Expand and collapse coroutines launched here are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Open the quality sheet as soon as options are available
    if (listQualityOptions.value.size > 0) {
        toggleBottomSheet(scope, sheetState, true)
    }

    // With a peek height of 0 the collapsed sheet is fully hidden, so it only appears through
    // toggleBottomSheet.
    BottomSheetScaffold(
        sheetContent = {
            QualitySheet(
                navController,
                garlaRoModel,
                link.value,
                pageTitle.value,
                listQualityOptions
            ) {
                // The close button and a tapped item both collapse the sheet through this
                // callback.
                toggleBottomSheet(scope, sheetState, false)
            }
        },
        scaffoldState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        sheetElevation = 4.dp,
        sheetPeekHeight = 0.dp,
        backgroundColor = AppBackground
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The enabled flag is read from getDevice() during composition, so the cast button's
            // colours follow the device as of the last recomposition.
            UrlBar(
                link,
                garlaRoModel.getDevice() != null,
                onBackPress = { navController.popBackStack() },
                prevPage = { webView?.goBack() },
                nextPage = { webView?.goForward() },
                onClick = { garlaRoModel.openDevicePicker() }
            )
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // Scripts are turned on so the YouTube pages can run in the view.
                        settings.javaScriptEnabled = true
                        webViewClient = object : WebViewClient() {
                            // Called whenever the WebView adds or reloads a history entry, so
                            // every URL the user reaches passes through here, including reloads.
                            override fun doUpdateVisitedHistory(
                                view: WebView?,
                                url: String?,
                                isReload: Boolean
                            ) {
                                super.doUpdateVisitedHistory(view, url, isReload)
                                // A null URL becomes "", for which youtubeVideoId returns "".
                                link.value = url ?: ""
                                pageTitle.value = view?.title ?: ""
                                // Cleared before the fetch so streams from the previous page are
                                // not offered while the new page's streams are looked up.
                                listQualityOptions.value = arrayListOf()
                                // A video page's streams fill the sheet once they are found.
                                StreamList.fetch(youtubeVideoId(link.value)) {
                                    // Assigning a new non-empty list causes a recomposition, and
                                    // the size check above then expands the sheet.
                                    listQualityOptions.value = it
                                }
                            }
                        }
                        // The factory runs once, so only the initial value of link is loaded.
                        // Later changes flow from the WebView into link, never back.
                        loadUrl(link.value)
                        webView = this
                    }
                },
                modifier = Modifier.weight(1f),
                update = { webView = it }
            )
            PlaybackPanel(garlaRoModel, navController)
            // The quality button expands the sheet even when the list is empty. In that case the
            // sheet shows only its header and close button.
            NavigationButtons(
                onPressHome = { navController.navigateUp() },
                onPressQuality = { toggleBottomSheet(scope, sheetState, true) }
            )
        }
    }
}

/**
 * Lists each entry of listQualityOptions in the order StreamList delivered it, sharing one
 * thumbnail and title. The state is only read here. Closing is left to onCloseSheet.
 */
@Composable
fun QualitySheet(
    navController: NavController,
    garlaRoModel: MirrorController,
    link: String,
    videoName: String,
    listQualityOptions: MutableState<ArrayList<YtFile>>,
    onCloseSheet: () -> Unit
) {
    val videoId = youtubeVideoId(link)
    val thumbnail = "https://img.youtube.com/vi/$videoId/0.jpg"
    // Captured here because the interstitial needs a Context, and the click lambda runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppSurface)
    ) {
        Spacer(modifier = Modifier.size(20.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
        ) {
            Text(
                text = stringResource(R.string.select_quality_video),
                modifier = Modifier.weight(1f),
                color = Color.White
            )
            IconView(
                R.drawable.ic_cast_close,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .clickable {
                        onCloseSheet()
                    },
                size = 24.dp
            )
        }

        Spacer(modifier = Modifier.size(12.dp))

        listQualityOptions.value.forEach { element ->
            QualityItem(element, thumbnail, videoName) {
                // If getInstance() returns null, nothing is cast.
                val cast: () -> Unit = {
                        InterstitialAdManager.getInstance()?.showInterstitial(
                            context
                        ) {
                                // Casting happens only after the interstitial's callback, not when
                                // the item is tapped.
                                    garlaRoModel.streamUrl(
                                        isVideo = element.format.height != -1,
                                        linkUrl = element.url,
                                        displayUrl = videoName
                                    )

                                    // Leaves the screen once the cast has started.
                                    navController.navigateUp()
                                }
                }
                // With no TV, the picker opens and the cast runs once the picked TV is ready.
                if (garlaRoModel.getDevice() != null) {
                    // An entry with an empty URL is not cast, but the sheet still closes.
                    if (element.url.length > 0) {
                        cast()
                    }
                    onCloseSheet()
                } else {
                    garlaRoModel.disconnect(cast)
                }
            }
        }
        Spacer(modifier = Modifier.size(20.dp))

    }
}

/**
 * The id of a YouTube video link (watch, youtu.be, v/, embed/ and user/ forms), or "" for any other
 * page.
 */
fun youtubeVideoId(link: String): String {
    // Extracts the video id from the YouTube link
    val matcher: Matcher = Pattern.compile(
        "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)",
        Pattern.CASE_INSENSITIVE
    ).matcher(link)
    return if (matcher.find()) matcher.group(1) else ""
}

/**
 * Read-only address bar with close, back and forward controls and a cast button whose colours
 * depend on enabled.
 */
@Composable
fun UrlBar(
    link: MutableState<String>,
    enabled: Boolean,
    onBackPress: () -> Unit,
    prevPage: () -> Unit,
    nextPage: () -> Unit,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(AppBackground),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.size(12.dp))
        // The close icon calls onBackPress, which the screen maps to popBackStack.
        IconView(
            R.drawable.ic_cast_close,
            modifier = Modifier.clickable {
                onBackPress()
            },
            size = 24.dp
        )
        Spacer(modifier = Modifier.size(12.dp))
        Box(
            modifier = Modifier
                .padding(8.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .height(36.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Disabled, so the user cannot type into it. onValueChange would write into the
            // screen's shared link state, but the text only changes when the WebView updates link.
            // The decoration box draws the bare text with no placeholder or border.
            BasicTextField(
                value = link.value,
                onValueChange = { link.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                enabled = false,
                textStyle = TextStyle(textAlign = TextAlign.Left),
                singleLine = true,
                decorationBox = { innerTextField -> innerTextField() }
            )
        }
        Spacer(modifier = Modifier.size(6.dp))
        // Back and forward are forwarded unchanged. The screen's lambdas do nothing while its
        // WebView reference is null.
        IconView(
            R.drawable.ic_arrow_left,
            modifier = Modifier
                .padding(start = 4.dp)
                .clickable {
                    prevPage()
                },
            size = 24.dp
        )
        IconView(
            R.drawable.ic_arrow_right,
            modifier = Modifier
                .padding(start = 4.dp)
                .clickable {
                    nextPage()
                },
            size = 24.dp
        )
        Spacer(modifier = Modifier.size(6.dp))
        // The background switches to the active colour and the icon tint to white when enabled is
        // true.
        Box(
            modifier = Modifier
                .width(56.dp)
                .height(36.dp)
                .background(if (enabled) AppActive else AppBackground, RoundedCornerShape(10.dp))
                .clickable {
                    onClick()
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(com.connectsdk.R.drawable.ic_cast_file),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (!enabled) AppAccent else Color.White
            )
        }
        Spacer(modifier = Modifier.size(18.dp))
    }
}


/**
 * Two evenly spaced icons for going home and opening the quality sheet. They hold no state and
 * only call the given lambdas.
 */
@Composable
fun NavigationButtons(
    onPressHome: () -> Unit,
    onPressQuality: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconView(
            R.drawable.ic_home,
            modifier = Modifier.clickable {
                onPressHome()
            },
            size = 24.dp
        )

        IconView(
            R.drawable.ic_quality_video,
            modifier = Modifier.clickable {
                onPressQuality()
            },
            size = 24.dp
        )
    }
}


@Composable
fun QualityItem(
    item: YtFile,
    imageVideo: String,
    videoName: String,
    onPressItem: () -> Unit
) {
    // A format height of -1 marks an audio-only entry. QualitySheet applies the same test for
    // streamUrl's isVideo, so the label and the cast type always agree.
    val isVideo = item.format.height != -1
    // Video entries show the thumbnail, audio entries a fixed icon
    val painter = if (isVideo) {
        // Video entries load the shared thumbnail URL asynchronously through Coil.
        rememberAsyncImagePainter(imageVideo)
    } else {
        painterResource(R.drawable.ic_cast_audio)
    }
    // The background is applied before the padding, so the padded margin shows the surface colour.
    // Clickable is applied after the padding, so taps only register inside the padded area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppSurface)
            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
            .clickable {
                onPressItem()
            },
        elevation = 10.dp
    ) {
        Row(modifier = Modifier.background(AppSurface)) {
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(10))
                    .background(AppImageBackground, RoundedCornerShape(10)),
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.padding(start = 15.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (isVideo) {
                        Box(
                            modifier = Modifier
                                .width(44.dp)
                                .height(25.dp)
                                .background(AppAccent, RoundedCornerShape(5.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // For example, a format height of 720 shows the badge 720p.
                            DrawCaptionText("${item.format.height}p", Color.White)
                        }
                        Spacer(modifier = Modifier.size(16.dp))
                    }
                    DrawCaptionText(if (isVideo) "video" else "audio", AppTextSecondary)
                }
                Spacer(modifier = Modifier.size(8.dp))
                // The page title is cut to one line, whatever its length.
                Text(
                    text = videoName,
                    color = Color.White,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * expand and collapse are suspending, animated calls, so each toggle launches its own coroutine in
 * the caller's scope. Rapid calls can start overlapping animations.
 */
@OptIn(ExperimentalMaterialApi::class)
fun toggleBottomSheet(
    scope: CoroutineScope,
    sheetState: BottomSheetScaffoldState,
    isExpand: Boolean
) {
    if (isExpand) {
        scope.launch {
            sheetState.bottomSheetState.expand()
        }
    } else {
        scope.launch {
            sheetState.bottomSheetState.collapse()
        }
    }

}
