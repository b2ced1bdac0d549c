/*
 * Formats milliseconds as zero-padded MM:SS and drops partial seconds: 65500 ms is 65 s, so
 * "01:05". Minutes are not capped.
 */
package app.ads

object DurationFormatter {
    fun formatDuration(durationMs: Long): String {
        val totalSeconds = durationMs / 1000
        val minutes = (totalSeconds / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()

        val formattedSeconds = if (seconds < 10) "0$seconds" else "$seconds"
        val formattedMinutes = if (minutes < 10) "0$minutes" else "$minutes"

        return "$formattedMinutes:$formattedSeconds"
    }
}
