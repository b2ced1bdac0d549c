package app.imagerequest

import android.os.Looper
import android.view.View
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ViewTargetRequestManager(
    private val view: View,
) : View.OnAttachStateChangeListener {

    /** The pending job that clears the current delegate. */
    private var job: Job? = null

    /** The current ViewTargetRequest for this view. */
    private var currentState: ViewTargetRequest? = null

    /** Set when the request has been scheduled to restart (via. [View.OnAttachStateChangeListener]). */
    private var isRestart = false

    /** The delegate for the current request. */
    private var delegate: ViewTargetRequestDelegate? = null

    // OnAttachStateChangeListener

    override fun onViewAttachedToWindow(v: View) {
        val delegate = this.delegate ?: return
        // The next main-thread updateState will then reuse the current request instead of creating
        // a new one.
        isRestart = true
        delegate.imageLoader.enqueue(delegate.request)
    }

    override fun onViewDetachedFromWindow(v: View) {
        delegate?.dispose()
    }

    // Other functions

    @Synchronized
    fun updateState(job: Deferred<ImageResult>): ViewTargetRequest {
        // Don't create another request if the view is currently attaching to the window.
        val currentState = this.currentState
        // A restart on the main thread keeps the same request object and only swaps its job. The
        // flag is consumed by one call.
        if (currentState != null && Looper.myLooper() == Looper.getMainLooper() && isRestart) {
            isRestart = false
            currentState.job = job
            return currentState
        }

        // Cancel any pending clear.
        this.job?.cancel()
        this.job = null

        val newState = ViewTargetRequest(view, job)
        this.currentState = newState
        return newState
    }

    /** Clears the current delegate on the main thread. */
    @OptIn(DelicateCoroutinesApi::class)
    @Synchronized
    fun dispose() {
        // Clearing always runs on the main thread. With immediate, it runs without a dispatch when
        // the caller is already on the main thread. A clear still pending is replaced.
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            clearDelegate(null)
        }
    }

    fun clearDelegate(delegate: ViewTargetRequestDelegate?) {
        this.delegate?.dispose()
        this.delegate = delegate
    }
}
