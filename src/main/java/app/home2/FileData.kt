/*
 * Carries one file's media id, name, path, Uri, date, size, type, optional thumbnail and duration.
 */
package app.home2

import android.net.Uri

data class FileData(
    var mediaId: String,
    var displayName: String,
    var filePath: String,
    var fileUri: Uri,
    var dateAdded: Long,
    var size: Long,
    var fileType: String,
    var thumbnail: String? = null,
    var duration: Int
)
