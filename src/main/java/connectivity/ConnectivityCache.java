/*
 * Holds the state the probe thread and the expiry worker share, and every access to it happens
 * under the cache's own monitor. pending holds the routes still to probe, results the latest
 * outcome per route; keysOf turns devices into such routes.
 */
package connectivity;

import device.rpc.Device;
import discovery2.DiscoveryManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The routes waiting for a probe and the results; its worker drops expired results. Guarded by itself.
 */
public class ConnectivityCache {
    public final Backoff backoff = new Backoff();
    public final DiscoveryManager target;
    public final DiscoveryManager listener;
    public final Set<DeviceKey> pending = new HashSet<>();
    public final Map<DeviceKey, VerificationResult> results = new HashMap<>();
    public Thread worker;

    public ConnectivityCache(DiscoveryManager manager) {
        this.target = manager;
        this.listener = manager;
    }

    /** The inet route of each device that has one. */
    public Set<DeviceKey> keysOf(List<Device> devices) {
        Set<DeviceKey> keys = new HashSet<>();
        for (Device device : devices) {
            // Devices without routes or without an inet entry are skipped, and equal keys collapse
            // into one by DeviceKey equality.
            if (device.routes != null && device.routes.get("inet") != null) {
                keys.add(new DeviceKey(device.uuid, device.routes.get("inet")));
            }
        }
        return keys;
    }
}
