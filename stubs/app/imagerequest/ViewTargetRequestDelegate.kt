// Stand-in for Coil's internal coil.request.ViewTargetRequestDelegate: a view's request and the job that runs it.
package app.imagerequest

import coil.ImageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.Job

internal class ViewTargetRequestDelegate(
    val imageLoader: ImageLoader,
    val request: ImageRequest,
    private val job: Job,
) {
    fun dispose() {
        // Only cancels the job; Coil's dispose also removes its lifecycle observers.
        job.cancel()
    }
}
