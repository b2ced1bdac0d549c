/*
 * Runs each submitted task at once on the calling thread, and exceptions reach the caller; DIRECT
 * and DIRECT_OTHER are two shared instances that differ only in kind.
 */
package app.async;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor DIRECT = new DirectExecutor(0);
    public static final DirectExecutor DIRECT_OTHER = new DirectExecutor(1);
    public final int kind;

    public DirectExecutor(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                runnable.run();
                break;
            default:
                runnable.run();
        }
    }
}
