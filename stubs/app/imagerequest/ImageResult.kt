// Stand-in for Coil's coil.request.ImageResult, which is sealed: only Coil's own module may extend it.
package app.imagerequest

import android.graphics.drawable.Drawable
import coil.request.ImageRequest

sealed class ImageResult {
    abstract val drawable: Drawable?
    abstract val request: ImageRequest
}
