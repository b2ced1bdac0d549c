/*
 * While holding the worker's monitor b, calls the worker's c() when its field c is true, and
 * otherwise passes the stored future to d.l. The lock makes the check and the chosen call one
 * step.
 */
package app.work;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import futures.ResultFuture;

public class ConstraintCheckTask implements Runnable {
    public final ResultFuture callback;
    public final ConstraintTrackingWorker worker;

    public ConstraintCheckTask(ConstraintTrackingWorker constraintTrackingWorker, ResultFuture future) {
        this.worker = constraintTrackingWorker;
        this.callback = future;
    }

    @Override
    public void run() {
        synchronized (this.worker.b) {
            if (this.worker.c) {
                this.worker.c();
            } else {
                this.worker.d.l(this.callback);
            }
        }
    }
}
