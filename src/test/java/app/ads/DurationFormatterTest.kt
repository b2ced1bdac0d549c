/*
 * Tests that formatDuration drops partial seconds (5999 ms gives 00:05) and keeps counting minutes
 * past 59 (3725000 ms is 62 min 5 s).
 */
package app.ads

import org.junit.Assert.assertEquals
import org.junit.Test

class DurationFormatterTest {
    @Test
    fun wholeSecondsAndMinutesThatNeverRollIntoHours() {
        assertEquals("00:05", DurationFormatter.formatDuration(5_999))
        assertEquals("62:05", DurationFormatter.formatDuration(3_725_000))
    }
}
