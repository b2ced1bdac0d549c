/*
 * Wraps a ThreadPoolExecutor that initialize builds, so initialize must run before execute;
 * threads come from NamedThreadFactory and are always daemons.
 */
package adutil;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named pool of up to a given number of daemon threads.
 */
public class WorkerPool {
    public final String name;
    public ThreadPoolExecutor executor;

    public WorkerPool(String name) {
        this.name = name;
    }

    public void initialize(int maxThreads, Object unused, boolean daemon) {
        // A SynchronousQueue holds no tasks, so once maxThreads threads are busy execute throws
        // RejectedExecutionException; idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, maxThreads, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadUtils.NamedThreadFactory(name));
    }

    public void execute(String task, Runnable runnable) {
        executor.execute(runnable);
    }
}
