package app.imageload

import android.graphics.Bitmap
import app.imageload.c_2
import app.imageload.i_2

suspend fun ImageLoadCoroutine(request: w5.g_2, imageLoader: i_2, options: x5.g_2, callback: c_2, bitmap: Bitmap?): Any? {
    // Only whether a bitmap was given is passed, not the bitmap.
    return r5.g_2(
        request,
        imageLoader.m,
        0,
        request,
        options,
        callback,
        bitmap != null
    ).c(request)
}
