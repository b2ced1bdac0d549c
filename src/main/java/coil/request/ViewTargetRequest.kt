package coil.request

import android.view.View
import kotlinx.coroutines.Deferred
import coil.request.c_2

/**
 * The job is volatile so that a job swapped in by updateState is visible across threads.
 */
internal class ViewTargetRequest(
    val view: View,
    @Volatile var job: Deferred<ImageResult>,
) : c_2
