/*
 * Runnable that tears down a started manager in order. It clears the search fields, unregisters
 * services and closes JmDNS, releasing the multicast lock even if closing fails. It then reports
 * devices as lost, clears caches, and nulls jmdns, config, registry and discovery service before
 * marking the manager stopped.
 */
package discovery;

import app.discovery.DiscoveryUtil;

import adutil.Log2;

import java.io.IOException;

public class StopDiscoveryTask implements Runnable {
    public final JmdnsManager manager;

    public StopDiscoveryTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.info("JmdnsManager", "Ignoring stop, already stopped." , null);
            return;
        }

        JmdnsManager.ManagerState state = manager.state;
        state.lastSearch = null;
        state.currentSearch = null;
        try {
            state.jmdns.unregisterAllServices();
        } catch (Exception e) {
            Log2.error("JmdnsManager", "failed unregistering service", e);
        }
        try {
            Log2.info("JmdnsManager", "Stopping JMDNS", null);
            state.jmdns.close();
        } catch (IOException e) {
            Log2.error("JmdnsManager", "Failed to stop JMDNS", e);
            Log2.metric(null, "JMDNS_STOP_FAILURE", Log2.Metrics.Type.COUNTER, 1.0);
        } finally {
            state.releaseLock();
        }
        // Runs before config and discoveryService are nulled below, since it receives both.
        DiscoveryUtil.handleDevicesLost(state.handler, state.config, state.discoveryService);
        state.clearDiscoveredCache();
        state.jmdns = null;
        state.config = null;
        state.deviceRegistry = null;
        state.discoveryService = null;
        state.clearCacheForDiscoveryManager();
        this.manager.started = false;
    }
}
