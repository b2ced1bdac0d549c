/*
 * Carries an audio item's media id, name, Uri and date added.
 */
package app.home2

import android.net.Uri

data class AudioData(
    var mediaId: String,
    var displayName: String,
    var fileUri: Uri,
    var dateAdded: Long
)
