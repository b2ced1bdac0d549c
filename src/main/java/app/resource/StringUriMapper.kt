package app.resource

import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

/**
 * Parses a [String] model into a [Uri].
 */
internal class StringUriMapper : ValueMapper<String, Uri> {
    /**
     * There is no validation here, so any string yields a Uri.
     */
    override fun map(data: String, options: Options): Uri = data.toUri()
}
