/*
 * Checks that Logger.log's debug, info and error calls reach Android's log under the
 * ScreenMirroring tag at the matching levels, in call order, and that error keeps the throwable it
 * was given.
 */
package logging

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun passesMessagesToAndroidLog() {
        ShadowLog.clear() // the app's own start-up logs
        val failure = IllegalStateException("boom")
        Logger.log.debug("found a TV")
        Logger.log.info("server started")
        Logger.log.error("server failed", failure)

        val logs = ShadowLog.getLogsForTag("ScreenMirroring")
        assertEquals(
            listOf(Log.DEBUG to "found a TV", Log.INFO to "server started", Log.ERROR to "server failed"),
            logs.map { it.type to it.msg }
        )
        // assertSame, not equality: the very exception object must be passed through.
        assertSame(failure, logs[2].throwable)
    }
}
