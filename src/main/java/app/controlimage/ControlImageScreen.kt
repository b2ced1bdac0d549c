/*
 * Shows the image at the controller's selected index in MirrorState's list, under a top bar that
 * receives popBackStack and disconnect as its two actions. Previous and next cast the neighbouring
 * image through castImage, passing its index. The screen keeps no position of its own, so the
 * image shown follows the controller's selected index.
 */
package app.controlimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.cast.image.castImage
import app.garlaro.TopBar
import cast.MirrorController
import cast.MirrorState
import coil.compose.rememberAsyncImagePainter
import com.nbtechnology.screenmirroring.garlaro.R
import theme.BackgroundColor

/**
 * The image on the TV (the selected one of the image list), with previous / next that cast the
 * neighbouring image, wrapping around at either end.
 */
@Composable
fun ControlImageScreen(navController: NavController, viewModel: MirrorState, garlaRoModel: MirrorController) {
    val context = LocalContext.current
    val images = viewModel.getImages()
    val index = garlaRoModel.getSelectedIndex()
    // index is read at composition, so a tap steps from the index on screen, not from one that an
    // earlier tap may have cast before recomposition.
    val step = { by: Int ->
        if (images.isNotEmpty()) {
            // floorMod keeps the result in range for negative steps: with 5 images, step -1 from 0
            // gives 4, and step 1 from 4 gives 0.
            val next = Math.floorMod(index + by, images.size)
            castImage(garlaRoModel, images[next], context, next)
        }
    }
    Column(Modifier.fillMaxSize().background(BackgroundColor)) {
        TopBar(
            stringResource(R.string.image),
            garlaRoModel.getDevice() != null,
            { navController.popBackStack() },
            { garlaRoModel.disconnect() }
        )
        // An index outside the list, such as -1 or a stale one after the list shrank, shows no
        // image or name, but the arrows still step from it: -1 plus 1 casts image 0.
        images.getOrNull(index)?.let { image ->
            Image(
                rememberAsyncImagePainter(image.fileUri),
                contentDescription = image.displayName,
                modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp),
                contentScale = ContentScale.Fit
            )
            Text(image.displayName, Modifier.align(Alignment.CenterHorizontally), color = Color.White)
        }
        Row(Modifier.fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            IconButton(onClick = { step(-1) }) {
                Icon(Icons.Filled.KeyboardArrowLeft, stringResource(R.string.previous_image), tint = Color.White)
            }
            IconButton(onClick = { step(1) }) {
                Icon(Icons.Filled.KeyboardArrowRight, stringResource(R.string.next_image), tint = Color.White)
            }
        }
    }
}
