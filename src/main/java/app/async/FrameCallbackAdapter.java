package app.async;

import android.view.Choreographer;

import mainthread.MainDispatcher;
import scheduling.SchedulerConfig;
import tasks.DispatcherPool;
import tasks.PendingTask;
import tasks.TaskDispatcher;

/**
 * Adapts a Runnable or a PendingTask to a Choreographer frame callback. kind records which
 * constructor was used.
 */
public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;

    public FrameCallbackAdapter(Runnable runnable) {
        this.kind = 0;
        this.target = runnable;
    }

    public FrameCallbackAdapter(PendingTask task) {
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
                PendingTask task = (PendingTask) this.target;
                int mode = SchedulerConfig.mode;
                TaskDispatcher defaultDispatcher = DispatcherPool.defaultDispatcher;
                // The task resumes on the main dispatcher and receives the frame time in
                // nanoseconds.
                task.resumeOn(MainDispatcher.dispatcher, frameTimeNanos);
                return;
            }
        }
    }
}
