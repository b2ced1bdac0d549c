/*
 * Tracks one device as the union of what each explorer reports. addSource and removeSource keep
 * one Device per explorer, while device holds the latest report. getDeviceCopy merges every
 * explorer's routes into a copy of it, and the registry fills services.
 */
package discovery2;

import device.rpc.Description;
import device.rpc.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One device in the registry: the device as each explorer that sees it reports it, and its services by sid. The
 * local device is seen by no explorer. Callers synchronize on the registry.
 */
public class DeviceEntry {
    public Device device;
    public final Map<DiscoveryHandler, Device> sources = new HashMap<>();
    public final Map<String, Description> services = new HashMap<>();
    public boolean enabled = true;

    public DeviceEntry(Device device, Object owner) {
        this.device = device;
    }

    /** True when the explorer is new to the device or reports it changed. */
    public boolean addSource(DiscoveryHandler explorer, Device found) {
        // device follows the latest report from any explorer, even a report that changes nothing.
        Device old = sources.put(explorer, found);
        device = found;
        // On an explorer's first report old is null. After that, deepEquals decides, so repeating
        // the same data returns false.
        return old == null || !old.deepEquals(found);
    }

    public boolean removeSource(DiscoveryHandler explorer) {
        return sources.remove(explorer) != null;
    }

    /** Only the local device is seen by no explorer. */
    public boolean isLocalOnly() {
        return sources.isEmpty();
    }

    /**
     * A copy with the routes of every explorer, or null: for localOnly when the device is remote, otherwise when
     * no explorer sees the remote device any more.
     */
    public Device getDeviceCopy(boolean localOnly) {
        // The local device is copied whatever localOnly says, and whether or not any explorer sees
        // it.
        if (adutil.DeviceUtil.isLocalDevice(device)) {
            return new Device(device);
        }
        if (localOnly || sources.isEmpty()) {
            return null;
        }
        Device copy = new Device(device);
        for (Device seen : sources.values()) {
            if (seen.routes != null) {
                // Routes are merged in the map's iteration order, so when two explorers report the
                // same route key the one visited last wins; HashMap does not fix that order.
                for (Map.Entry<String, device.rpc.AddressInfo> route : seen.routes.entrySet()) {
                    copy.putToRoutes(route.getKey(), route.getValue());
                }
            }
        }
        return copy;
    }

    public Device getDevice() {
        return device;
    }

    public List<Description> getServices() {
        return new ArrayList<>(services.values());
    }
}
