/*
 * Lets the user type a web link, checks it with URLUtil.isValidUrl and, on tap, casts it through
 * the shared MirrorController. CastWebLinkScreen holds the typed text in Compose state and decides
 * whether to cast now or defer. With a device present it calls openMediaLink directly; otherwise
 * it wraps the same call in an OpenLinkAction handed to disconnect. openMediaLink picks the media
 * path from the text after the last dot. It sends images through the device media player, sends
 * video or audio through streamUrl, and shows a toast for anything else.
 */
package ui.castweblink

import android.content.Context
import android.webkit.URLUtil
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.connectsdk.core.MediaInfo
import com.nbtechnology.screenmirroring.garlaro.R
import kd.PlaybackPanel
import kd.TopBar
import cast.MirrorController
import logging.Logger
import theme.AccentColor
import theme.BackgroundColor
import theme.HintColor
import app.ads.FirebaseTracking
import app.ads3.DrawBodyText

@Composable
fun CastWebLinkScreen(navController: NavController, garlaRoModel: MirrorController) {
    FirebaseTracking.SendLogToFireBase("CastWebLinkScreenShowed")

    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // The typed text lives in remember state, so it survives recomposition but starts empty again
    // if this composable leaves the composition.
    var link by remember { mutableStateOf("") }

    // The pointerInput key Unit installs the tap detector once for the whole column, so tapping
    // outside the text field runs ClearFocusOnTap with the current focus manager.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(BackgroundColor)
        .pointerInput(Unit) { detectTapGestures(onTap = ClearFocusOnTap(focusManager)) },
        horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        TopBar(title = stringResource(R.string.web_link)) { navController.popBackStack() }
        Text(stringResource(R.string.text_guide_web_link), modifier = Modifier.padding(16.dp), color = Color.White, fontSize = 18.sp)
        DrawBodyText(stringResource(R.string.please_input_your_link_here), modifier = Modifier.padding(start = 16.dp))

        Spacer(modifier = Modifier.size(16.dp))

        Box(modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(50.dp)
            .border(1.dp, AccentColor, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.CenterStart) {
            // Every keystroke updates link and recomposes the button below, which checks the URL
            // again.
            BasicTextField(value = link,
                onValueChange = { link = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                textStyle = TextStyle(color = Color.White, textAlign = TextAlign.Justify),
                singleLine = true,
                maxLines = 1,
                decorationBox = { innerTextField ->
                    // Hint shown while the field is empty
                    if (link.isEmpty()) {
                        Text(stringResource(R.string.placeholder_web_link), color = HintColor, fontSize = 16.sp, textAlign = TextAlign.Justify)
                    }
                    innerTextField()
                })
        }

        // weight(1f) makes this box take the leftover height between the text field and
        // PlaybackPanel, so the button sits centred in that space.
        Box(modifier = Modifier
            .weight(1f)
            .padding(start = 16.dp, end = 16.dp, bottom = 42.dp),
            contentAlignment = Alignment.Center) {
            // Validity is checked twice, once for the click and once for the colour. An invalid
            // link shows HintColor and a tap does nothing, while a valid one shows AccentColor.
            Row(modifier = Modifier
                .clickable(onClick = {
                    if (URLUtil.isValidUrl(link)) {
                        // With no device the tap still acts: the same arguments are wrapped in
                        // OpenLinkAction and passed to disconnect as a callback.
                        if (garlaRoModel.getDevice() != null) {
                            openMediaLink(link, garlaRoModel, context)
                        } else {
                            // No device yet: open the link once one is connected
                            garlaRoModel.disconnect(OpenLinkAction(link, garlaRoModel, context))
                        }
                    }
                })
                .fillMaxWidth()
                .height(50.dp)
                .background(if (URLUtil.isValidUrl(link)) AccentColor else HintColor, RoundedCornerShape(16.dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(id = com.connectsdk.R.drawable.ic_cast_file), contentDescription = "print", modifier = Modifier.size(20.dp), tint = Color.White)
                Spacer(modifier = Modifier.size(10.dp))
                DrawBodyText(stringResource(R.string.start_connect))
            }
        }

        PlaybackPanel(garlaRoModel, navController)
    }
}

fun openMediaLink(mediaUrl: String, garlaRoModel: MirrorController, context: Context) {
    val dotIndex = mediaUrl.lastIndexOf(".", ignoreCase = false)
    // A link without a dot has no extension and falls through to the error toast
    val extension = if (dotIndex >= 0) mediaUrl.substring(dotIndex) else ""
    // The Boolean passed to streamUrl is true only for .mp4; .wav and .mp3 pass false.
    when (extension) {
        ".jpg", ".png", ".jpeg", ".gif", ".webp" -> {
            // Every image extension, including png, gif and webp, is sent with the MIME type
            // image/jpeg.
            val mediaInfo = MediaInfo.Builder(mediaUrl, "image/jpeg")
                .setTitle("Stream Video")
                .setDescription("Stream Video Media Platforms")
                .build()
            Logger.log.debug("stream Image " + garlaRoModel.getDevice() + " -- " + mediaUrl)
            // Busy is set before the display request, and the outcome is reported to the
            // controller's launchListener.
            garlaRoModel.setBusy(true)
            garlaRoModel.getDevice()?.mediaPlayer?.displayImage(mediaInfo, garlaRoModel.launchListener)
        }

        ".mp4" -> garlaRoModel.streamUrl(true, mediaUrl)
        ".wav" -> garlaRoModel.streamUrl(false, mediaUrl)
        ".mp3" -> garlaRoModel.streamUrl(false, mediaUrl)
        else -> Toast.makeText(context, "Invalid link format!", Toast.LENGTH_SHORT).show()
    }
}
