/*
 * Runnable that restarts the mDNS search only when the given device's account hint differs from
 * the one used by the last search. Equal or both-empty hints leave the running search alone, and
 * nothing happens before the manager has started.
 */
package discovery;

import device.rpc.Device;

import adutil.AdUtils;
import adutil.Log2;

public class ResetSearchTask implements Runnable {
    public final JmdnsManager manager;
    public final Device device;

    public ResetSearchTask(JmdnsManager manager, Device device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order resetSearch call. This should not happen" , null);
            return;
        }
        JmdnsManager.ManagerState state = manager.state;
        if (!AdUtils.isEqualOrBothEmpty(state.lastSearch.accountHint, device.accountHint)) {
            Log2.debug("JmdnsManager" , "resetSearch(): account hint was=" + state.lastSearch.accountHint + " now=" + device.accountHint + " last search=" + state.searchTime , null);
            state.search();
        }
    }
}
