/*
 * Runnable that starts a search through the manager's shared state when the manager has started;
 * otherwise it logs an out-of-order error.
 */
package discovery;

import adutil.Log2;

public class SearchTask implements Runnable {
    public final JmdnsManager manager;

    public SearchTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order search call. This should not happen" , null);
            return;
        }
        manager.state.search();
    }
}
