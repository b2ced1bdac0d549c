/*
 * Drives the image-casting flow through a NavHost that holds the image grid and the control
 * screen. A TvScreenRule supplies the media store, the TV session and its controller. Images added
 * to the media store appear in the grid. Tapping one with no TV connected opens the picker, and
 * the image is cast once a TV is picked. The control screen's next and previous buttons step
 * through the list and wrap at both ends. An image deleted after the list loaded still opens the
 * control screen, but nothing is sent.
 */
package app.cast.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.controlimage.ControlImageScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testutil.TvScreenRule
import testutil.TvSession.Companion.waitFor
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CastImageScreensTest {
    @get:Rule
    val screen = TvScreenRule()

    /**
     * Compares the whole file with the last bytes the TV received, so only an exact copy of that
     * image passes.
     */
    private fun waitForOnTv(image: File) =
        waitFor("${image.name} on the TV") { image.readBytes().contentEquals(screen.session.tv.received) }

    /**
     * Encodes an 8×8 bitmap in one colour as PNG, so a single sampled pixel tells the images
     * apart.
     */
    private fun png(colour: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    // The window drawn, as the phone's display draws it (Robolectric draws none; Coil's painter loads once drawn)
    private fun drawn() = screen.compose.activity.window.decorView.let { view ->
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    private fun show() = screen.compose.setContent {
        val nav = rememberNavController()
        NavHost(nav, "castImage") {
            // Both screens share the same mirror state and controller, so an image chosen on the
            // grid is what the control screen steps from.
            composable("castImage") { showCastImageScreen(nav, screen.mirrorState, screen.session.controller) }
            composable("controlImage") { ControlImageScreen(nav, screen.mirrorState, screen.session.controller) }
        }
    }

    @Test
    fun aPickedImageReachesTheTvAndControlImageStepsToTheNextAndPreviousImage() {
        // Newest first, as the grid lists them
        val colours = listOf(Color.RED, Color.GREEN, Color.BLUE)
        val images = (1..3).map { screen.file("photo$it.png", png(colours[it - 1])) }
        // Each image's date is one less than the one before, so photo1 is the newest and sorts
        // first.
        images.forEachIndexed { i, image -> screen.media.add("images", image, date = 1_700_000_000L - i) }
        val controller = screen.session.controller
        show()
        // Each cell shows its picture, loaded from the media store
        val cell = screen.compose.onAllNodesWithContentDescription("")[0].fetchSemanticsNode().boundsInWindow.center
        waitFor("photo1.png in its cell") { drawn().getPixel(cell.x.toInt(), cell.y.toInt()) == colours[0] }
        // No TV yet: the tap opens the picker, and the image goes once the TV is picked.
        screen.compose.onAllNodesWithContentDescription("")[1].performClick()
        assertTrue(controller.dialog!!.isShowing)
        screen.session.pick()
        waitForOnTv(images[1])
        // The mime type sent is image/jpeg even though the file is a PNG.
        assertEquals("image/jpeg", screen.session.tv.receivedMimeType)
        screen.compose.onNodeWithText("photo2.png").assertExists()

        val next = screen.compose.onNodeWithContentDescription("Next image")
        next.performClick()
        waitForOnTv(images[2])
        // From photo3, the last image, next wraps to photo1; previous from photo1 then wraps back
        // to photo3.
        next.performClick()
        waitForOnTv(images[0])
        screen.compose.onNodeWithContentDescription("Previous image").performClick()
        waitForOnTv(images[2])
        screen.compose.onNodeWithText("photo3.png").assertExists()
    }

    @Test
    fun anImageDeletedSinceTheListLoadedIsNotCast() {
        val gone = screen.media.add("images", screen.file("gone.png", png(Color.RED)))
        // The TV is picked before the screen opens, so the tap goes straight to casting with no
        // picker in between.
        screen.session.pick()
        show()
        // The row is deleted after the grid has listed it, so the cell is still there to tap.
        screen.compose.activity.contentResolver.delete(gone, null, null)
        screen.compose.onAllNodesWithContentDescription("")[0].performClick()
        waitFor("the control screen") { screen.compose.onAllNodesWithContentDescription("Next image").fetchSemanticsNodes().isNotEmpty() }
        // The control screen opened, yet the deleted image never reached the TV.
        assertNull(screen.session.tv.received)
    }
}
