/*
 * Two shared executors, a two-thread scheduler and an unbounded cached pool. Both use
 * NamedThreadFactory, so every thread is a daemon and never keeps the process alive. submit and
 * execute rename the pool thread to the task's name before running the task.
 */
package adutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads, all daemons, named after their work.
 */
public final class ThreadUtils {
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, new NamedThreadFactory("Scheduler"));
    public static final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadUtils"));

    private ThreadUtils() {
    }

    public static void submit(String name, Runnable task) {
        pool.submit(named(name, task));
    }

    public static void execute(String name, Runnable task) {
        pool.execute(named(name, task));
    }

    private static Runnable named(String name, Runnable task) {
        return () -> {
            // The name is not restored, so a reused pool thread keeps the last task's name until
            // the next task renames it.
            Thread.currentThread().setName(name);
            task.run();
        };
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String name;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable task) {
            // Numbering starts at 1, so the scheduler's first threads are Scheduler-1 and
            // Scheduler-2.
            Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
