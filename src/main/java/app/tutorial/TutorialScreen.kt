/*
 * Builds a three-page tutorial pager in Compose: each page loops a bundled video above a
 * description, with dot indicators and a Skip/next/Go bar beneath. TutorialScreen owns the pager
 * state, a coroutine scope for animated page turns and a state slot handed to the interstitial
 * loader. Skip and the final Go both pass that slot to the ad manager, whose callback finishes
 * with onBackPressed. Pages index into tutorialItems, so the page count, the dot count and the
 * last-page test all come from its size, and an ad block above the pager is picked by a
 * remote-config flag.
 */
package app.tutorial

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.InterstitialAdManager
import app.ads3.MediumRectangleBannerAd
import app.ads3.NativeAd
import app.ads3.DrawBodyText
import app.ads3.DrawButtonText
import app.dialog.ProgressDialogLoading
import app.prefs.Prefs
import theme.AccentColor
import theme.BackgroundColor as MainColor
import theme.HintColor as SecondaryTextColor
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.nbtechnology.screenmirroring.garlaro.R
import kotlinx.coroutines.launch

/**
 * The order of the entries is the page order. Each video is an android.resource URI built from a
 * raw resource id.
 */
val tutorialItems = arrayListOf(
    TutorialItem(image = R.drawable.img_tutorial_1, video = "android.resource://com.nbtechnology.screenmirroring.garlaro/${R.raw.tutorial1}", desc = R.string.tutorial_text_guide_1),
    TutorialItem(image = R.drawable.img_tutorial_2, video = "android.resource://com.nbtechnology.screenmirroring.garlaro/${R.raw.tutorial2}", desc = R.string.tutorial_text_guide_2),
    TutorialItem(image = R.drawable.img_tutorial_3, video = "android.resource://com.nbtechnology.screenmirroring.garlaro/${R.raw.tutorial3}", desc = R.string.tutorial_text_guide_3)
)

/**
 * Skip is always shown on the left. The right control is a circular arrow on earlier pages and a
 * rounded Go button on the last page; both call nextPagerIndex, which decides whether to turn the
 * page or finish.
 */
@Composable
fun TutorialNavigation(isLastPage: Boolean, onSkip: () -> Unit, nextPagerIndex: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Box(modifier = Modifier.clickable { onSkip() }) {
            DrawBodyText(stringResource(R.string.skip), color = SecondaryTextColor)
        }

        // With three items, isLastPage is true only on page 2, so pages 0 and 1 show the arrow.
        if (isLastPage) {
            Box(
                modifier = Modifier
                    .clickable { nextPagerIndex() }
                    .wrapContentSize()
                    .background(AccentColor, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                DrawButtonText(
                    text = stringResource(R.string.go),
                    color = Color.White,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp)
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .clickable { nextPagerIndex() }
                    .size(40.dp)
                    .aspectRatio(1f)
                    .background(AccentColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = MainColor
                )
            }
        }
    }
}

/**
 * Draws one dot per page in a lazy row. For example, with three pages and currentPage 1, the
 * middle dot takes activeColor.
 */
@Composable
fun TutorialIndicators(pageCount: Int, currentPage: Int, activeColor: Color, inactiveColor: Color) {
    LazyRow(
        modifier = Modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .wrapContentSize()
    ) {
        items(pageCount) { index ->
            IndicatorDot(currentPage, activeColor, inactiveColor, index)
        }
    }
}

/**
 * Only the dot whose index equals currentPage is active, so exactly one dot is highlighted while
 * currentPage is within range.
 */
@Composable
fun IndicatorDot(currentPage: Int, activeColor: Color, inactiveColor: Color, index: Int) {
    Box(
        modifier = Modifier
            .padding(4.dp)
            .size(8.dp)
            .background(if (index == currentPage) activeColor else inactiveColor, CircleShape)
    )
}

/**
 * Renders tutorialItems[index], so index must be a valid position in that list. The pager keeps it
 * valid by using the list's size as its count.
 */
@Composable
fun TutorialPage(index: Int, context: Context) {
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        VideoPlayer(context, tutorialItems[index].video)

        Spacer(Modifier.size(16.dp))

        Spacer(Modifier.size(16.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .padding(horizontal = 24.dp)
        ) {
            // The description box has a fixed 80dp height, whatever the length of the text.
            Text(text = stringResource(tutorialItems[index].desc), color = Color.White)
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun TutorialScreen(activity: Activity, isShowDialogLoading: MutableState<Boolean>) {
    // currentPage of this state drives the indicators, the last-page test and the target of the
    // next-page scroll.
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Starts as null and is handed to the loader through InterstitialAdSetter. Skip and Go read
    // its value at tap time, which may still be null if no ad has arrived.
    val interstitialAd = remember { mutableStateOf<InterstitialAd?>(null) }
    // Keyed on a constant, so the load runs once when the screen enters composition and not on
    // each recomposition. If getInstance() returns null, no load happens.
    LaunchedEffect(true) {
        InterstitialAdManager.getInstance()?.loadInterstitial(
            activity,
            "",
            InterstitialAdSetter(interstitialAd)
        )
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MainColor)
            .verticalScroll(rememberScrollState())
    ) {

        // Any value other than true selects the native ad instead of the medium-rectangle banner.
        if (Prefs().showBannerAd == true) {
            Spacer(modifier = Modifier.height(16.dp))
            MediumRectangleBannerAd(layoutId = R.layout.frame_banner_ad, "")
        } else {
            Spacer(modifier = Modifier.height(16.dp))
            NativeAd(layoutId = R.layout.frame_native_ad_view, "")
        }

        Spacer(modifier = Modifier.size(16.dp))

        // The page count comes from tutorialItems, and each page composes its own VideoPlayer with
        // the activity as its context.
        HorizontalPager(
            count = tutorialItems.size, state = pagerState
        ) { page ->
            TutorialPage(page, activity)
        }

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The current page's dot uses AccentColor and the others are white.
            TutorialIndicators(tutorialItems.size, pagerState.currentPage, AccentColor, Color.White)
        }

        // Skip always goes through the interstitial path, even from the first page, and leaves
        // through onBackPressed in its callback. If getInstance() returns null, that callback
        // never runs and the tap does nothing.
        TutorialNavigation(isLastPage = pagerState.currentPage == tutorialItems.size - 1, onSkip = {

            InterstitialAdManager.getInstance()?.showLoadedInterstitial(activity, interstitialAd.value) { activity.onBackPressed() }

        }, nextPagerIndex = {

            if (pagerState.currentPage < tutorialItems.size - 1) {

                // animateScrollToPage suspends, so it runs in the composition's scope. From page 0
                // it targets page 1.
                scope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }

            } else {
                // On the last page, Go finishes exactly as Skip does.
                InterstitialAdManager.getInstance()?.showLoadedInterstitial(activity, interstitialAd.value) { activity.onBackPressed() }
            }
        })
    }

    ProgressDialogLoading(isShowDialogLoading)
}

/**
 * Builds an ExoPlayer for one URI and shows it in a square PlayerView without controls, looping
 * the video. The player is freed on dispose.
 */
@Composable
fun VideoPlayer(context: Context, videoUrl: String) {
    // The view is screenWidthDp wide and high, a square as wide as the screen; a screen 411 dp
    // wide gives a 411x411 dp view.
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()

    // Keyed only on context, so the player is built once for that context and keeps the URI it was
    // first given.
    val player = remember(context) {
        SimpleExoPlayer.Builder(context).build().apply {
            // The user agent is built from the app's package name, and the default factory also
            // serves android.resource URIs.
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                context, Util.getUserAgent(context, context.packageName)
            )
            val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))

            // prepare loads the progressive source, and playback begins only when the view factory
            // calls play().
            prepare(source)
        }
    }
    // The player is released when its page leaves the composition.
    DisposableEffect(player) {
        onDispose { player.release() }
    }

    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                // Hides the playback controls, so the video cannot be paused or seeked from the
                // view.
                useController = false
                this.player = player
                // play() is called once, when the view is created. REPEAT_MODE_ONE then makes the
                // single item loop for as long as the player lives.
                this.player?.play()

                this.player?.repeatMode = Player.REPEAT_MODE_ONE
            }
        },
        modifier = Modifier.size(screenWidth.dp)
    )
}
