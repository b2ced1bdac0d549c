package app.resource

import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

/**
 * Maps an Int resource id to an `android.resource://{package}/{id}` Uri, or null when the id isn't a resource.
 */
internal class ResourceIdToUri : ValueMapper<Int, Uri?> {
    override fun map(data: Int, options: Options): Uri? {
        // A NotFoundException means the Int is not a resource id, so this returns null instead of
        // throwing.
        return if (try { options.context.resources.getResourceEntryName(data) != null } catch (_: Resources.NotFoundException) { false }) {
            "android.resource://${options.context.packageName}/$data".toUri()
        } else null
    }
}
