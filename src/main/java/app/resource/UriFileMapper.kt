package app.resource

import android.net.Uri
import app.util.DataUris
import java.io.File
import coil.request.Options

/**
 * Maps a local file [Uri] (no scheme or `file`, absolute path) to a [File], or null when it doesn't apply.
 */
internal class UriFileMapper : ValueMapper<Uri, File?> {
    override fun map(data: Uri, options: Options): File? = when {
        // Data URIs are excluded first. A leading slash and at least one segment are required, so
        // relative paths and a bare "/" give null.
        !DataUris.isDataUri(data) && (data.scheme == null || data.scheme == "file") && data.path.orEmpty().startsWith('/') && data.pathSegments.firstOrNull() != null -> File(checkNotNull(data.path))
        else -> null
    }
}
