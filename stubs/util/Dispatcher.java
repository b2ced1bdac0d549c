// Stand-in for Unity Ads' SCAR helper that runs a task on the UI thread.
package util;

public final class Dispatcher {
    public static void dispatch(Runnable task) {
        MainThread.getHandler().post(task);
    }
}
