/*
 * Builds an InterceptorChain over the loader's registered interceptors, starting at index 0 with
 * the request as both initial and current request and a flag for whether a bitmap was given, then
 * returns proceed's result.
 */
package app.imageload

import android.graphics.Bitmap
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size

suspend fun ImageLoadCoroutine(request: ImageRequest, imageLoader: ImageLoader, options: Size, callback: EventListener, bitmap: Bitmap?): Any? {
    return InterceptorChain(
        request,
        imageLoader.components.interceptors,
        0,
        request,
        options,
        callback,
        bitmap != null
    ).proceed(request)
}
