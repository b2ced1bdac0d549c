/*
 * Runnable that adds a service description as a discovery record through the manager's shared
 * state. It does this only after the manager has been marked started; otherwise it logs an error
 * and does nothing.
 */
package discovery;

import device.rpc.Description;

import adutil.Log2;

public class AddDiscoveryRecordTask implements Runnable {
    public final JmdnsManager manager;
    public final Description description;

    public AddDiscoveryRecordTask(JmdnsManager manager, Description description) {
        this.manager = manager;
        this.description = description;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen" , null);
            return;
        }
        manager.state.addDiscoveryRecord(this.description);
    }
}
