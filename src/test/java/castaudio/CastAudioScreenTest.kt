/*
 * Drives the audio casting screen under Robolectric against the TV session that TvScreenRule
 * provides. Entries are added to the rule's media store, a TV is picked, and the screen is
 * composed with the session's controller. One test checks that a clicked file's bytes and an audio
 * MIME type reach the TV. The other deletes a listed song through the content resolver before
 * clicking it, and checks that the TV receives nothing.
 */
package castaudio

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TvScreenRule
import testutil.TvSession.Companion.waitFor
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class CastAudioScreenTest {
    @get:Rule
    val screen = TvScreenRule()

    @Test
    fun aPickedAudioFileReachesTheTvAsAudio() {
        // Random bytes make this file's content differ from the other file's, so matching what the
        // TV received shows that the clicked file was the one sent.
        val song = screen.file("evening.mp3", Random.nextBytes(3_000))
        screen.media.add("audio", song, date = 1_700_000_000)
        screen.media.add("audio", screen.file("morning.mp3", Random.nextBytes(3_000)), date = 1_600_000_000)
        screen.session.pick()
        screen.compose.setContent { CastAudioScreen(rememberNavController(), screen.mirrorState, screen.session.controller) }
        screen.compose.onNodeWithText("morning.mp3").assertExists()
        screen.compose.onNodeWithText("evening.mp3").performClick()
        waitFor("the song on the TV") { song.readBytes().contentEquals(screen.session.tv.received) }
        assertEquals("audio/*", screen.session.tv.receivedMimeType)
    }

    @Test
    fun aSongDeletedSinceTheListLoadedIsNotCast() {
        val gone = screen.media.add("audio", screen.file("gone.mp3", Random.nextBytes(3_000)))
        screen.session.pick()
        screen.compose.setContent { CastAudioScreen(rememberNavController(), screen.mirrorState, screen.session.controller) }
        // The deletion happens after the screen has composed, so the list still shows the entry
        // that the click then targets.
        screen.compose.activity.contentResolver.delete(gone, null, null)
        screen.compose.onNodeWithText("gone.mp3").performClick()
        screen.compose.waitForIdle()
        assertNull(screen.session.tv.received)
    }
}
