/*
 * Runs as one queued task on the JmdnsManager executor and clears the per-device service lists its
 * resolver keeps.
 */
package discovery;

import adutil.Log2;

/**
 * Clears the DiscoveryManager cache on the running instance. Like the other tasks, it is ignored
 * unless started.
 */
public class ClearCacheForDiscoveryManagerTask implements Runnable {
    public final JmdnsManager manager;

    public ClearCacheForDiscoveryManagerTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // started is checked when the task runs, not when it is posted, so the order of queued
        // tasks decides whether anything is cleared.
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order clearCacheForDiscoveryManager call. This should not happen" , null);
            return;
        }
        manager.state.clearCacheForDiscoveryManager();
    }
}
