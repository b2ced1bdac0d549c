/*
 * Composes the cast menu: a back button, a scrolling grid of nine tiles in three rows of three, a
 * native ad, and a playback panel pinned below. Most tiles navigate to a named route on the given
 * controller, while two show a coming-soon toast instead. CastIconItem and CastOptionItem draw the
 * tiles, and each takes its size, colour and click handling from the caller's modifier. The
 * MirrorController is handed on to PlaybackPanel together with the navigator.
 */
package ui.garlaro

import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cast.MirrorController
import com.nbtechnology.screenmirroring.garlaro.R
import app.ads3.DrawHeadlineText
import app.ads3.DrawTitleText
import app.ads3.NativeAd
import kd.PlaybackPanel
import theme.BackgroundColor
import theme.TextColor as IconTintColor
import theme.ItemBackgroundPrimary
import theme.ItemBackgroundSecondary
import app.ads.FirebaseTracking

/**
 * This screen reads nothing from the MirrorController itself; it only passes it on to
 * PlaybackPanel at the bottom.
 */
@Composable
fun CastToDeviceScreen(navController: NavHostController, garlaRoModel: MirrorController) {
    // Logged from a LaunchedEffect inside SendLogToFireBase, so once per visit.
    FirebaseTracking.SendLogToFireBase("CastToDeviceScreenShowed")

    // Read here, during composition, because LocalContext is a composition local and the click
    // lambdas below are not composable. The toasts use this captured value.
    val context = LocalContext.current
    // Three children in order: back button, scrolling tiles, PlaybackPanel. Only the middle one is
    // weighted, so the other two are measured first and keep their own heights.
    Column(
        Modifier
            .fillMaxSize()
            .background(BackgroundColor)
    ) {
        // navigateUp pops this screen. If nothing sits below it on the back stack, it does nothing
        // and returns false.
        IconButton(onClick = { navController.navigateUp() }) {
            // IconButton gives the default 24dp arrow a 48dp touch target.
            Icon(Icons.Default.ArrowBack, contentDescription = null)
        }

        // Scrollable list of cast options
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
        ) {
            DrawHeadlineText(
                stringResource(R.string.cast_to_device),
                Color.White,
                modifier = Modifier.padding(0.dp)
            )

            // Each row has three tiles with weight(1f) and two fixed 24.dp gaps, so tiles split
            // the leftover width equally. On a 360dp-wide screen: 360 - 48 padding - 48 gaps =
            // 264, so each tile is 88dp.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
            ) {
                // Video
                CastIconItem(
                    title = stringResource(R.string.video),
                    imageRes = R.drawable.ic_cast_video,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundPrimary, RoundedCornerShape(10.dp))
                        .clickable {
                            // Every route string must match a destination registered on this
                            // controller. Navigation throws IllegalArgumentException for an
                            // unknown route, so renaming a route means changing both places.
                            navController.navigate("castVideo")
                        }
                )

                // size sets both width and height. In the Row only the 24dp width matters, because
                // each tile is at least 88dp tall and the Row takes the height of its tallest
                // child.
                Spacer(Modifier.size(24.dp))

                // Image
                CastIconItem(
                    title = stringResource(R.string.image),
                    imageRes = R.drawable.ic_cast_image,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundSecondary, RoundedCornerShape(10.dp))
                        .clickable {
                            navController.navigate("castImage")
                        }
                )

                Spacer(modifier = Modifier.size(24.dp))

                CastIconItem(
                    title = stringResource(R.string.youtube),
                    imageRes = R.drawable.ic_cast_youtube,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundPrimary, RoundedCornerShape(10.dp))
                        .clickable {
                            navController.navigate("youtubeWebView")
                        }
                )
            }

            // In the Column this spacer is the 8dp vertical gap between tile rows; its 8dp width
            // has no effect on layout.
            Spacer(modifier = Modifier.size(8.dp))

            // The second row uses CastOptionItem, so its tiles are taller: 24 + 16 + 48 + 24 =
            // 112dp plus the title, against 88dp plus the label in the other rows. Its colours run
            // secondary, primary, secondary, the reverse of the rows above and below, which gives
            // a checkerboard.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
            ) {
                // img_iptv is drawn with painterResource inside CastOptionItem, so unlike the
                // CastIconItem tiles it may be a bitmap as well as a vector.
                CastOptionItem(
                    title = stringResource(R.string.iptv),
                    icon = R.drawable.img_iptv,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundSecondary, RoundedCornerShape(10.dp))
                        .clickable {
                            // pelreRa is the route of Content in the pelrera package, the IPTV
                            // channel list, whose taps go on to IPTVChannel routes.
                            navController.navigate("pelreRa")
                        }
                )

                Spacer(modifier = Modifier.size(24.dp))

                CastOptionItem(
                    title = stringResource(R.string.tiktok),
                    icon = R.drawable.img_tiktok,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundPrimary, RoundedCornerShape(10.dp))
                        .clickable {
                            // This tile has no destination yet. Tapping it only shows a short
                            // toast.
                            Toast.makeText(
                                context,
                                R.string.dialog_feature_comming_soon,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                )

                Spacer(modifier = Modifier.size(24.dp))

                CastOptionItem(
                    title = stringResource(R.string.vimeo),
                    icon = R.drawable.img_vimeo,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundSecondary, RoundedCornerShape(10.dp))
                        .clickable {
                            navController.navigate("vimeoWebView")
                        }
                )
            }

            Spacer(modifier = Modifier.size(8.dp))

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
            ) {
                CastIconItem(
                    title = stringResource(R.string.web),
                    imageRes = R.drawable.ic_cast_web,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundPrimary, RoundedCornerShape(10.dp))
                        .clickable {
                            navController.navigate("castWebLink")
                        }
                )

                Spacer(modifier = Modifier.size(24.dp))

                CastIconItem(
                    title = stringResource(R.string.audio),
                    imageRes = R.drawable.ic_cast_audio,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundSecondary, RoundedCornerShape(10.dp))
                        .clickable {
                            navController.navigate("castAudio")
                        }
                )

                Spacer(modifier = Modifier.size(24.dp))

                CastIconItem(
                    title = stringResource(R.string.more),
                    imageRes = R.drawable.ic_add_more,
                    modifier = Modifier
                        .weight(1f)
                        .background(ItemBackgroundPrimary, RoundedCornerShape(10.dp))
                        .clickable {
                            // Like the TikTok tile, this tile only shows the coming-soon toast.
                            Toast.makeText(
                                context,
                                R.string.dialog_feature_comming_soon,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                )
            }

            // 24dp between the last tile row and the ad, three times the 8dp gap between rows.
            Spacer(modifier = Modifier.size(24.dp))

            //Ad
            NativeAd(
                layoutId = R.layout.frame_native_ad_view,
                adUnitID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            )

            // Trailing space after the ad lets the last content scroll up clear of the bottom
            // edge.
            Spacer(modifier = Modifier.size(100.dp))
        }

        // Kept outside the scroll column. The weight(1f, fill = false) above lets the list shrink
        // when space runs short, so this control stays on screen at the bottom instead of being
        // pushed below it.
        PlaybackPanel(garlaRoModel,navController)
    }
}

/**
 * The caller's modifier goes on the outer Column, so weight, background and click area cover the
 * whole tile. Unlike CastIconItem, the title sits above the image, and painterResource accepts
 * bitmap or vector drawables.
 */
@Composable
fun CastOptionItem(title: String, icon: Int, modifier: Modifier = Modifier) {
    // The caller's modifier comes first and nothing here fixes the width, so the weight(1f) set by
    // each row is what makes its three tiles equal.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(24.dp))
        // The colour is passed as Color.White directly, the same value as the theme's TextColor,
        // rather than read from the theme.
        DrawTitleText(title, Color.White)
        Spacer(modifier = Modifier.size(16.dp))
        // A null description marks the image as decorative, since the title text above already
        // names the option.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.size(24.dp))
    }
}

/**
 * Column is the expression body, so the caller's modifier sizes, colours and makes the whole tile
 * clickable. Its total height is 88dp plus the label height.
 */
@Composable
fun CastIconItem(
    title: String,
    @DrawableRes imageRes: Int,
    modifier: Modifier = Modifier
) = Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
    // First of the fixed vertical steps 16 + 40 icon + 16, then the label, then 16. The Icon's
    // IconTintColor tint replaces the vector's own colours, so every tile icon shows in that one
    // colour.
    Spacer(Modifier.size(16.dp))
    // ImageVector.vectorResource only parses vector drawables, so imageRes must point to a vector
    // XML; a bitmap resource here fails when this tile first composes.
    Icon(
        imageVector = ImageVector.vectorResource(id = imageRes),
        contentDescription = "",
        modifier = Modifier
            .size(size = 40.dp),
        tint = IconTintColor
    )
    Spacer(Modifier.size(16.dp))
    // The label is the only part of the tile whose height can vary, so tiles in a row differ in
    // height only when one title takes more lines.
    DrawTitleText(title, Color.White)
    Spacer(Modifier.size(16.dp))
}
