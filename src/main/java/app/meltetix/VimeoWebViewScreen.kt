/*
 * Browses vimeo.com in a WebView and casts one quality of a video through MirrorController.
 * VimeoWebViewScreen owns the link text, the sheet state and a scope, and passes urlState to
 * VimeoWebViewClient. It expands the sheet on any composition where the top-level videos array is
 * non-empty. SelectQualitySheet draws a GarlaRoItem per Progressive using the shared imageVideo
 * and qualityLabel. Each tap runs CastVideoAction at once when a device is connected, or hands it
 * to disconnect otherwise.
 */
package app.meltetix

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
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
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.connectsdk.R
import com.nbtechnology.screenmirroring.garlaro.R as CastR
import kd.ControlIconButton as IconImage
import kd.PlaybackPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import cast.MirrorController
import theme.AccentColor
import theme.ActiveColor
import theme.HintColor as HighlightColor
import theme.ImageBackground
import theme.BackgroundColor as PrimaryBackground
import theme.SurfaceBackground
import app.ads.FirebaseTracking
import app.ads3.DrawCaptionText

/**
 * These are process-wide state shared by every instance of this screen, and any write to them
 * recomposes all readers. The sheet lists one row per entry in videos.
 */
var videos = mutableStateOf<Array<Progressive>>(emptyArray())
/**
 * A thumbnail URL that VimeoWebViewScreen reads and passes through SelectQualitySheet to every
 * GarlaRoItem. A new value recomposes the open sheet.
 */
var imageVideo = mutableStateOf<String>("")
/**
 * The caption drawn under the badge in every row. GarlaRoItem reads it directly rather than taking
 * it as a parameter.
 */
var qualityLabel = mutableStateOf<String>("")
/**
 * This is the page the WebView opens first and the initial text of the link bar.
 */
const val vimeoUrl = "https://vimeo.com/"

/**
 * expand and collapse are suspending animations, so they are launched on the given scope and this
 * function returns before the sheet finishes moving.
 */
@OptIn(ExperimentalMaterialApi::class)
fun toggleBottomSheet(
    coroutineScope: CoroutineScope,
    scaffoldState: BottomSheetScaffoldState,
    isShow: Boolean
) {
    // Each call launches its own coroutine and returns at once. A scope cancelled before the
    // animation ends stops it part way.
    if (isShow) {
        coroutineScope.launch { scaffoldState.bottomSheetState.expand() }
    } else {
        coroutineScope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}

/**
 * The lint suppression covers the javaScriptEnabled setting in the WebView factory below.
 */
@SuppressLint("SetJavaScriptEnabled")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VimeoWebViewScreen(
    navController: NavController,
    garlaRoModel: MirrorController,
) {
    // Logged from a LaunchedEffect inside SendLogToFireBase, so once per visit, not on every recomposition.
    FirebaseTracking.SendLogToFireBase("VimeoWebViewScreenShowed")
    // remember keeps the link across recompositions only while this screen stays in composition. A
    // new visit starts again at vimeoUrl.
    val urlState = remember {
        mutableStateOf<String>(vimeoUrl)
    }
    // Holds the WebView created by the AndroidView below, for back/forward navigation.
    var webView: WebView? = null

    // With a peek height of 0, starting collapsed keeps the sheet fully hidden until it is
    // expanded.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    )
    // This scope is bound to the screen's composition, so leaving the screen cancels any expand or
    // collapse it launched.
    val coroutineScope = rememberCoroutineScope()

    // This runs in the composable body, so every composition with a non-empty videos list launches
    // another expand. The sheet opens as soon as that list is filled.
    if (videos.value.isNotEmpty()) {
        toggleBottomSheet(coroutineScope, scaffoldState, true)
    }

    // The sheet reads imageVideo.value here and videos.value inside SelectQualitySheet, so setting
    // either one recomposes it. Its close action collapses the sheet on the same scope.
    BottomSheetScaffold(sheetContent = {
        SelectQualitySheet(
            navController,
            garlaRoModel,
            imageVideo.value
        ) { toggleBottomSheet(coroutineScope, scaffoldState, false) }
    }, scaffoldState = scaffoldState,
        sheetShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        sheetElevation = 4.dp,
        sheetPeekHeight = 0.dp,
        backgroundColor = PrimaryBackground) {
        Column(
            Modifier
                .fillMaxSize()
        ) {
            // enabled is true while a device is connected and only changes the look of the cast
            // button. That button opens the device picker either way.
            LinkInputBar(urlState,
                garlaRoModel.getDevice() != null,
                onBackPress = { navController.popBackStack() },
                prevPage = { webView?.goBack() },
                nextPage = { webView?.goForward() },
                { garlaRoModel.openDevicePicker() })

            // weight(1f) gives the page all the height left over after the link bar, player
            // controls and nav icons.
            AndroidView(
                factory = { ctx: Context ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        setWillNotCacheDrawing(false)
                        // The client writes each visited vimeo.com URL back to urlState and
                        // fetches the config of a video page.
                        webViewClient = VimeoWebViewClient(urlState)
                        // The user agent is set before loadUrl, so the very first request already
                        // carries mobileUserAgent.
                        settings.userAgentString = mobileUserAgent
                        // The factory runs only when the view is created, so this URL is loaded
                        // once.
                        loadUrl(urlState.value)
                        // webView is a plain local that resets to null on every recomposition, so
                        // the factory sets it once and the update callback below sets it again
                        // after each recomposition. Until then, back and forward do nothing.
                        webView = this
                    }
                },
                modifier = Modifier.weight(1f),
                update = { webView = it }
            )
            // Only the WebView is weighted, so PlaybackPanel and NavIcons keep their own measured
            // heights and stay at the bottom.
            PlaybackPanel(garlaRoModel, navController)
            // The quality button expands the sheet even when videos is empty. In that case the
            // sheet shows just its title and close icon.
            NavIcons({ navController.popBackStack() }, {
                toggleBottomSheet(coroutineScope, scaffoldState, true)
            })
        }
    }

}

/**
 * This is the bottom row with two icons: home, and one that opens the quality sheet.
 */
@Composable
fun NavIcons(
    onPressHome: () -> Unit,
    onPressQuality: () -> Unit,
) {
    // SpaceEvenly puts equal gaps before, between and after the two 24dp icons across the full
    // width.
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In this screen, the home icon is wired to popBackStack, which removes only one entry.
        IconImage(
            CastR.drawable.ic_home,
            modifier = Modifier.clickable { onPressHome() },
            size = 24.dp
        )

        IconImage(
            CastR.drawable.ic_quality_video,
            modifier = Modifier.clickable { onPressQuality() },
            size = 24.dp
        )
    }
}

/**
 * The top bar has a close icon, a read-only link, back and forward arrows for the WebView, and the
 * cast button.
 */
@Composable
fun LinkInputBar(
    link: MutableState<String>,
    enabled: Boolean,
    onBackPress: () -> Unit,
    prevPage: () -> Unit,
    nextPage: () -> Unit,
    onClick: () -> Unit,
) {
    // Only the link box is weighted, so it takes the width left after the fixed spacers, close
    // icon, arrows and 56dp cast button. singleLine keeps a long URL on one line inside it.
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(PrimaryBackground),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.size(12.dp))
        // The close icon calls onBackPress, which the screen wires to popBackStack.
        IconImage(
            CastR.drawable.ic_cast_close,
            modifier = Modifier.clickable { onBackPress() },
            size = 24.dp
        )
        Spacer(Modifier.size(12.dp))
        // padding comes first, so the 8dp gap lies outside the white rounded background, and the
        // 36dp height applies to the box inside it.
        Box(
            Modifier
                .padding(8.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .height(36.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Editing is disabled, so typing never calls onValueChange and the field only displays
            // the current link.
            BasicTextField(
                value = link.value,
                onValueChange = { link.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                enabled = false,
                textStyle = TextStyle(textAlign = TextAlign.Left),
                singleLine = true,
                decorationBox = LinkFieldDecoration.content
            )
        }

        Spacer(Modifier.size(6.dp))
        // Both arrows only call prevPage and nextPage. padding before clickable keeps the 4dp
        // start gap out of their touch areas.
        IconImage(
            CastR.drawable.ic_arrow_left,
            modifier = Modifier
                .padding(start = 4.dp)
                .clickable { prevPage() },
            size = 24.dp
        )
        IconImage(
            CastR.drawable.ic_arrow_right,
            modifier = Modifier
                .padding(start = 4.dp)
                .clickable { nextPage() },
            size = 24.dp
        )

        Spacer(Modifier.size(6.dp))

        // This is clickable whether or not enabled is true. The flag only swaps the background and
        // the icon tint.
        Box(
            Modifier
                .width(56.dp)
                .height(36.dp)
                .background(if (enabled) ActiveColor else PrimaryBackground, RoundedCornerShape(10.dp))
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            // The drawable is from the connectsdk library's R, imported plainly as R here, while
            // app resources in this file go through CastR.
            Icon(
                painter = painterResource(id = R.drawable.ic_cast_file),
                contentDescription = "print",
                modifier = Modifier.size(20.dp),
                tint = if (!enabled) AccentColor else Color.White
            )
        }

        Spacer(Modifier.size(18.dp))
    }

}

/**
 * This is one row in the quality sheet. The whole padded surface is the click target.
 */
@Composable
fun GarlaRoItem(
    item: Progressive,
    imageVideo: String,
    onPressItem: () -> Unit,
) {
    // Modifier order sets the touch area. background then padding paints SurfaceBackground under
    // the 20dp sides and the 16dp bottom, and clickable after padding keeps those margins out of
    // the clickable region.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBackground)
            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
            .clickable { onPressItem() },
        elevation = 10.dp
    ) {
        Row(
            Modifier
                .background(SurfaceBackground)
        ) {
            // Every row shows the same image, from the imageVideo URL passed in.
            Image(
                rememberAsyncImagePainter(imageVideo),
                "",
                Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(10))
                    .background(ImageBackground, RoundedCornerShape(10)),
                contentScale = ContentScale.Crop
            )
            // The badge row sits above the shared caption, both to the right of the 50dp image.
            Column(
                Modifier
                    .padding(start = 15.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .width(44.dp)
                            .height(25.dp)
                            .background(AccentColor, RoundedCornerShape(5.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null quality draws the badge empty instead of hiding it.
                        DrawCaptionText(item.quality ?: "", SurfaceBackground)
                    }
                    Spacer(Modifier.size(16.dp))
                    // The "video" label is the same literal on every row.
                    DrawCaptionText("video", HighlightColor)
                }
                Spacer(Modifier.size(8.dp))
                // qualityLabel is global, so every row shows the same caption. Only item.quality
                // differs between rows.
                Text(
                    qualityLabel.value,
                    color = Color.White
                )
            }
        }
    }
}

/**
 * This is the sheet content: a title row with a close icon, then one GarlaRoItem per entry in
 * videos.
 */
@Composable
fun SelectQualitySheet(
    navController: NavController,
    garlaRoModel: MirrorController,
    imageVideo: String,
    onCloseSheet: () -> Unit,
) {
    // context is handed to each CastVideoAction, which uses it to show the interstitial before
    // casting.
    val context = LocalContext.current
    // The sheet shows the header, then one row per entry in videos, then 20dp of bottom space.
    // This Column grows with the number of entries and does not scroll.
    Column(
        Modifier
            .fillMaxWidth()
            .background(SurfaceBackground)
    ) {
        Spacer(Modifier.size(20.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
        ) {
            // weight(1f) pushes the close icon to the row's right edge.
            Text(
                stringResource(CastR.string.select_quality_video),
                modifier = Modifier.weight(1f),
                color = Color.White
            )
            // The close icon runs onCloseSheet, which VimeoWebViewScreen sets to collapse the
            // sheet on its own scope.
            IconImage(
                CastR.drawable.ic_cast_close,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .clickable { onCloseSheet() },
                size = 24.dp
            )

        }

        Spacer(Modifier.size(12.dp))

        // An empty videos list leaves just the header and spacing.
        videos.value.forEach {
            // it is this row's Progressive. Every tap builds a new CastVideoAction around it
            // rather than reusing one.
            GarlaRoItem(it, imageVideo) {
                // With no TV, the picker opens and the cast runs once the picked TV is ready.
                if (garlaRoModel.getDevice() == null) {
                    // The action object is passed uninvoked as disconnect's callback, so casting
                    // starts only if disconnect calls it.
                    garlaRoModel.disconnect(
                        CastVideoAction(
                            context,
                            garlaRoModel,
                            it,
                            navController
                        )
                    )
                } else {
                    // With a device present, the same action runs straight away: the interstitial
                    // first, then the stream and the controlVideo route.
                    CastVideoAction(context, garlaRoModel, it, navController).invoke()
                }
            }
        }

        Spacer(Modifier.size(20.dp))
    }

}
