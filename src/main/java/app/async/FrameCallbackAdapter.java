/*
 * Adapts a Choreographer frame callback to either run a plain Runnable or resume a coroutine
 * waiting for the next frame, with kind picked by the constructor that built it.
 */
package app.async;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import scheduling.SchedulerConfig;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;

    public FrameCallbackAdapter(Runnable runnable) {
        this.kind = 0;
        this.target = runnable;
    }

    public FrameCallbackAdapter(CancellableContinuation<Long> task) {
        this.kind = 1;
        this.target = task;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        switch (this.kind) {
            case 0:
                ((Runnable)this.target).run();
                return;
            default: {
                CancellableContinuation<Long> task = (CancellableContinuation<Long>) this.target;
                int mode = SchedulerConfig.mode;
                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                // Resumes the waiting coroutine with the frame time in nanoseconds on the frame
                // callback's own thread, because resumeUndispatched skips a second trip through
                // the main dispatcher.
                task.resumeUndispatched(Dispatchers.getMain(), frameTimeNanos);
                return;
            }
        }
    }
}
