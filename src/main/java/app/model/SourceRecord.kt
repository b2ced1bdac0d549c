package app.model

import android.net.Uri

/** A model that carries the Uri of its image. */
class SourceRecord(val source: Uri)
