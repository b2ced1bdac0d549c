/*
 * Kind 0 moves profile installation off the calling thread by queueing a kind-1 copy of itself on
 * a new pool. Kind 1 does the work there.
 */
package app.async;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {
    public final int kind;
    public final Context context;

    public ProfileInstallTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // With zero core threads, a maximum of one and a keep-alive of 0 ms, the pool
                // starts a single thread for the queued task, and that thread ends once the queue
                // is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()).execute(new ProfileInstallTask(this.context, 1));
                break;
            default:
                // DIRECT runs whatever c_2.a hands to the executor on this same pool thread.
                androidx.profileinstaller.c_2.a(this.context, DirectExecutor.DIRECT, androidx.profileinstaller.c_2.a, false);
                break;
        }
    }
}
