/*
 * Drawable callback that also exposes its target view, which may be null.
 */
package app.imagetarget

import android.view.View

interface ViewTarget<T : View> : DrawableCallback {
    fun getView(): T?
}
