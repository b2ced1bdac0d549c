/*
 * Callback for image loads; each stage receives the drawable to show.
 */
package app.imagetarget

import android.graphics.drawable.Drawable

interface DrawableCallback {
    fun onStart(drawable: Drawable)
    fun onError(drawable: Drawable)
    fun onSuccess(drawable: Drawable)
}
