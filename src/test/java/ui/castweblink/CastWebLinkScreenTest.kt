package ui.castweblink

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.rememberNavController
import com.connectsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.TvScreenRule
import testutil.TvSession.Companion.waitFor
import server.MediaServer
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class CastWebLinkScreenTest {
    @get:Rule
    val screen = TvScreenRule()

    @Before
    fun show() = screen.compose.setContent { CastWebLinkScreen(rememberNavController(), screen.session.controller) }

    /** A file on a web server on loopback, and its link. */
    private fun onTheWeb(name: String, bytes: ByteArray): String {
        val server = MediaServer(screen.file(name, bytes))
        server.serverSocket = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 20_000 }
        // Read back from the bound socket, because port 0 only becomes a real port once the socket
        // is bound.
        server.port = server.serverSocket!!.localPort
        Thread(server).start()
        return server.getUrl()
    }

    private fun cast(link: String) {
        // onNode needs exactly one match, so this relies on the screen having a single editable
        // field. Replacing the text drops any earlier link.
        screen.compose.onNode(hasSetTextAction()).performTextReplacement(link)
        screen.compose.onNodeWithText("Start connect").performClick()
    }

    @Test
    fun aLinkToAnImageIsShownAndALinkToAVideoOrASoundIsPlayed() {
        val image = Random.nextBytes(2_000)
        // No TV yet: the link goes once the TV is picked.
        cast(onTheWeb("poster.png", image))
        assertTrue(screen.session.controller.dialog!!.isShowing)
        screen.session.pick()
        waitFor("the image on the TV") { image.contentEquals(screen.session.tv.received) }
        // A png link still reaches the TV typed image/jpeg. The bytes are random, so the type
        // cannot come from the content.
        assertEquals("image/jpeg", screen.session.tv.receivedMimeType)

        // Each file gets fresh random bytes, so bytes left from the previous cast cannot satisfy
        // the next wait.
        val video = Random.nextBytes(5_000)
        cast(onTheWeb("trailer.mp4", video))
        waitFor("the video on the TV") { video.contentEquals(screen.session.tv.received) }
        assertEquals("video/mp4", screen.session.tv.receivedMimeType)
        waitFor("the TV to play") { screen.session.tv.state == PlayStateStatus.Playing }

        val sound = Random.nextBytes(5_000)
        cast(onTheWeb("bell.wav", sound))
        waitFor("the sound on the TV") { sound.contentEquals(screen.session.tv.received) }
        assertEquals("audio/*", screen.session.tv.receivedMimeType)
    }

    @Test
    fun anEmptyOrUnknownLinkIsRefusedAndNothingIsCast() {
        screen.session.pick()
        val toasts = ShadowToast.shownToastCount()
        screen.compose.onNodeWithText("Start connect").performClick()
        screen.compose.onNodeWithText("https://example.com/video.mp4").assertExists()
        assertEquals(toasts, ShadowToast.shownToastCount())

        cast("https://example.com/page.html")
        // The toast can come after the click returns, so the count is polled rather than read at
        // once.
        waitFor("the refusal") { ShadowToast.shownToastCount() > toasts }
        assertEquals("Invalid link format!", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.session.controller.busyState.value)
        assertNull(screen.session.tv.received)
    }
}
