/*
 * A static layer that passes tasks straight to ThreadUtils.scheduler's two daemon threads.
 */
package adutil;

public final class Scheduler {
    private Scheduler() {
    }

    /** Runs the task soon on the shared scheduler. */
    public static void schedule(String name, Runnable task) {
        ThreadUtils.scheduler.execute(task);
    }
}
