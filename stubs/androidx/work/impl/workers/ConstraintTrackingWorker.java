// Stand-in for WorkManager's ConstraintTrackingWorker internals (its lock, constraints-unmet flag, retry and future) as the shrunk build named them.
package androidx.work.impl.workers;

import futures.ResultFuture;

public class ConstraintTrackingWorker {
    public final Object b = new Object();
    public volatile boolean c;
    public final ResultFuture d = new ResultFuture();

    /** Asks for a retry: the constraints were not met. */
    public void c() {
        d.set(ResultFuture.RETRY);
    }
}
