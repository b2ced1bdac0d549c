/*
 * Runnable that brings the shared jmDNS state up. It stores the discovery config, its registry and
 * the discovery service in the manager state, creates the service listener if none exists, and
 * holds a Wi-Fi multicast lock. It then creates a JmDNS instance bound to the device's IP address,
 * starts a search and registers the local description. The manager is marked started only when all
 * of this succeeds. On IOException the lock is released, a failure counter metric is emitted and
 * started stays false, so a later start can try again.
 */
package discovery;

import android.net.wifi.WifiManager;

import device.rpc.DiscoveryService;

import discovery2.DeviceRegistry;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryManager;

import network.NetworkUtil;

import adutil.DeviceUtil;
import adutil.Log2;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;

public class StartDiscoveryTask implements Runnable {
    public final DiscoveryApi discoveryApi;
    public final DiscoveryService discoveryService;
    public final JmdnsManager manager;

    public StartDiscoveryTask(JmdnsManager manager, DiscoveryApi discoveryApi, DiscoveryService discoveryService) {
        this.manager = manager;
        this.discoveryApi = discoveryApi;
        this.discoveryService = discoveryService;
    }

    @Override
    public void run() {
        if(manager.started) {
            Log2.info("JmdnsManager", "Ignoring start, already started." , null);
            return;
        }
        JmdnsManager.ManagerState state = manager.state;
        // The cast requires discoveryApi to be a DiscoveryManager.
        DeviceRegistry deviceRegistry = ((DiscoveryManager) discoveryApi).registry;
        state.config = discoveryApi;
        state.deviceRegistry = deviceRegistry;
        state.discoveryService = discoveryService;
        Log2.info("JmdnsManager", "Starting JMDNS", null);
        if (state.serviceListener == null) {
            Log2.info("JmdnsManager", "Fresh start, creating JmdnsServiceListener", null);
            state.serviceListener = new JmdnsServiceListener(state.handler, state.serviceManager, state.config);
        }
        boolean started;
        try {
            WifiManager.MulticastLock lock = state.multicastLock;
            // The lock is taken only when absent or no longer held, so repeated starts do not
            // stack acquisitions.
            if (lock == null || !lock.isHeld()) {
                (state.multicastLock = ((WifiManager) state.context.getSystemService("wifi")).createMulticastLock("WP JMDNS Explorer"))
                        .acquire();
                Log2.debug("JmdnsManager", "Multicast Lock acquired", null);
            }
            InetAddress byName = InetAddress.getByName(NetworkUtil.getIpAddress());
            state.jmdns = JmDNS.create(byName, null);
            state.search();
            state.addDiscoveryRecord(DeviceUtil.getLocalDescription());
            started = true;
        } catch (IOException e) {
            Log2.error("JmdnsManager", "Failed to initialize JMDNS", e);
            state.releaseLock();
            Log2.metric(null, "JMDNS_START_FAILURE", Log2.Metrics.Type.COUNTER, 1.0);
            started = false;
        }
        manager.started = started;
    }
}
