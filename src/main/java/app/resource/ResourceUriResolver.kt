/*
 * Rewrites a name-based android.resource Uri to its numeric-id form, or returns null for Uris of
 * any other shape.
 */
package app.resource

import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

/**
 * Resolves an `android.resource://{package}/{type}/{name}` Uri to
 * `android.resource://{package}/{id}` by looking up the numeric id via the
 * owning package's Resources.
 */
internal class ResourceUriResolver : ValueMapper<Uri, Uri?> {
    override fun map(data: Uri, options: Options): Uri? {
        return if (data.scheme == "android.resource" && data.authority?.isNotBlank() == true && data.pathSegments.size == 2) {
            val authority = data.authority ?: ""
            val resources = options.context.packageManager.getResourcesForApplication(authority)
            val type = data.pathSegments[0]
            val identifier = resources.getIdentifier(data.pathSegments[1], type, authority)
            // getIdentifier returns 0 when nothing matches, so an unknown name throws
            // IllegalStateException instead of yielding null.
            if (identifier == 0) {
                error("Invalid android.resource URI: $data")
            } else {
                "android.resource://$authority/$identifier".toUri()
            }
        } else null
    }
}
