/*
 * Pairs a view with its result job, kept in a volatile, reassignable field.
 */
package app.imagerequest

import android.view.View
import kotlinx.coroutines.Deferred

internal class ViewTargetRequest(
    val view: View,
    @Volatile var job: Deferred<ImageResult>,
) : Disposable
