package castaudio

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import cast.TvScreenRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class CastAudioScreenTest {
    @get:Rule
    val screen = TvScreenRule()

    @Test
    fun aPickedAudioFileReachesTheTvAsAudio() {
        screen.media.add("audio", "morning.mp3", Random.nextBytes(3_000))
        val song = screen.media.add("audio", "evening.mp3", Random.nextBytes(3_000))
        screen.connect()
        screen.compose.setContent { CastAudioScreen(rememberNavController(), screen.mirrorState, screen.controller) }
        screen.compose.onNodeWithText("evening.mp3").performClick()
        screen.waitFor("the song on the TV") { song.readBytes().contentEquals(screen.tv.received) }
        assertEquals("audio/*", screen.tv.receivedMimeType)
        assertEquals(1, screen.controller.retryCount)
    }
}
