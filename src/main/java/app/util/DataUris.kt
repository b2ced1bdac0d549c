/*
 * Tells a packaged asset Uri from a file Uri by its scheme and first path segment.
 */
package app.util

import android.net.Uri

object DataUris {
    /** A file:///android_asset/ Uri names data packed in the app, not a file on disk. */
    fun isDataUri(uri: Uri): Boolean = uri.scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset"
}
