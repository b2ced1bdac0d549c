package app.resource

import android.net.Uri
import app.model.SourceRecord
import coil.request.Options

/**
 * Maps a [SourceRecord] model to its `source` value.
 */
internal class SourceFieldMapper : ValueMapper<SourceRecord, Uri> {
    /**
     * Passes the record's source through unchanged.
     */
    override fun map(data: SourceRecord, options: Options): Uri = data.source
}
