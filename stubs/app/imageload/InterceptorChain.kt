// Stand-in for Coil's internal coil.intercept.RealInterceptorChain: hands a request to each interceptor in turn.
package app.imageload

import coil.EventListener
import coil.intercept.Interceptor
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size

class InterceptorChain(
    val initialRequest: ImageRequest,
    val interceptors: List<Interceptor>,
    val index: Int,
    override val request: ImageRequest,
    override val size: Size,
    val eventListener: EventListener,
    val isPlaceholderCached: Boolean,
) : Interceptor.Chain {
    override fun withRequest(request: ImageRequest) = chain(index, request, size)

    override fun withSize(size: Size) = chain(index, request, size)

    /**
     * Coil's chain throws if an interceptor changes the request's context or target; this one
     * never checks.
     */
    override suspend fun proceed(request: ImageRequest): ImageResult =
        interceptors[index].intercept(chain(index + 1, request, size))

    private fun chain(index: Int, request: ImageRequest, size: Size) =
        InterceptorChain(initialRequest, interceptors, index, request, size, eventListener, isPlaceholderCached)
}
