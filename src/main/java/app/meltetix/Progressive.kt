/*
 * Holds one progressive video rendition, which Gson parses from the player config.
 */
package app.meltetix

data class Progressive(
    val profile: String?,
    val width: Int,
    val mime: String?,
    val fps: Int,
    val url: String?,
    val cdn: String?,
    val quality: String?,
    val id: String?,
    val origin: String?,
    val height: Int
)
