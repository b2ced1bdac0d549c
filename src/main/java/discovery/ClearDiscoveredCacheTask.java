/*
 * Runnable that clears the discovered-record cache held in the manager's shared state. When the
 * manager has not been started, it only logs an error and returns.
 */
package discovery;

import adutil.Log2;

public class ClearDiscoveredCacheTask implements Runnable {
    public final JmdnsManager manager;

    public ClearDiscoveredCacheTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order clearDiscoveredCache call. This should not happen" , null);
            return;
        }
        manager.state.clearDiscoveredCache();
    }
}
