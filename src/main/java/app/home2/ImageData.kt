/*
 * Carries an image's media id, display name and Uri only.
 */
package app.home2

import android.net.Uri

data class ImageData(
    var mediaId: String,
    var displayName: String,
    var fileUri: Uri,
)
