/*
 * Stores one DeviceEntry per device uuid and answers lookups of devices and their services under
 * the registry's lock. addService creates an entry the first time a device is used, and
 * removeService takes services away. Device lookups go through DeviceEntry.getDeviceCopy, so
 * callers get copies with merged routes. The static helpers work on service lists without touching
 * entries: putServices files a list in the platform's hash store, filterServices trims what a
 * remote device may see, and describeServices renders the sids as text.
 */
package discovery2;

import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ServiceHashes;
import device.rpc.AccessLevel;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceServices;
import platform.core.PlatformCoreManager;
import platform.core.ServiceProvider;
import remote.DiscoveryException;
import storage.HashStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices known to this platform, the local one included, with their services. Callers that walk the
 * entries synchronize on the registry; its own methods do too.
 */
public class DeviceRegistry {
    /**
     * A null sid sorts as the empty string, so it comes before every non-empty sid.
     */
    public static final Comparator<Description> SORT_ORDER = Comparator.comparing((Description d) -> d.sid == null ? "" : d.sid);

    public final Map<String, DeviceEntry> entries = new HashMap<>();

    public synchronized Device toDevice(Map.Entry<String, DeviceEntry> entry, boolean includeRemote) {
        // includeRemote is inverted into localOnly, so false gives the local device and null for a
        // remote one.
        return entry.getValue().getDeviceCopy(!includeRemote);
    }

    /** A new list, empty for an unknown device. */
    public synchronized List<Description> getServices(String uuid) {
        DeviceEntry entry = entries.get(uuid);
        // The result is a new list, so callers can change it without touching the entry.
        return entry == null ? new ArrayList<>() : entry.getServices();
    }

    /** The local device's services. */
    public List<Description> listServices() {
        // Takes the registry lock through getServices.
        return getServices(DeviceUtil.getLocalDeviceUuid());
    }

    public synchronized void addService(Description service, Device device) {
        DeviceEntry entry = entries.get(device.uuid);
        if (entry == null) {
            // An entry created here has no explorer sources, so a remote device first seen this
            // way stays out of device lookups and listDevicesFor until an explorer reports it.
            entries.put(device.uuid, entry = new DeviceEntry(device, null));
        }
        // A second service with the same sid replaces the first.
        entry.services.put(service.sid, service);
    }

    public synchronized boolean removeService(String uuid, String sid) {
        DeviceEntry entry = entries.get(uuid);
        // Returns false when either the device or the sid is unknown.
        return entry != null && entry.services.remove(sid) != null;
    }

    /** Null when unknown, or remote and seen by no explorer. */
    public synchronized Device getDevice(String uuid, boolean includeRemote) {
        DeviceEntry entry = entries.get(uuid);
        return entry == null ? null : entry.getDeviceCopy(false);
    }

    public Device findDevice(String uuid, boolean includeRemote) throws DiscoveryException {
        return getDevice(uuid, includeRemote);
    }

    public synchronized Description getService(String uuid, String sid) {
        DeviceEntry entry = entries.get(uuid);
        return entry == null ? null : entry.services.get(sid);
    }

    /** The reachable remote devices that offer the service, each with that service only. */
    public synchronized List<DeviceServices> listDevicesFor(String sid) {
        List<DeviceServices> result = new ArrayList<>();
        for (DeviceEntry entry : entries.values()) {
            Description service = entry.services.get(sid);
            Device device = entry.getDeviceCopy(false);
            // isLocalOnly leaves out every entry that no explorer sees, the local device among
            // them.
            if (service != null && device != null && !entry.isLocalOnly()) {
                // Each device gets its own mutable list holding just this service.
                result.add(new DeviceServices(device, new ArrayList<>(Collections.singletonList(service))));
            }
        }
        return result;
    }

    /**
     * Keeps a device's exchanged services under their hash, which the device announces, so the next sighting
     * with that hash needs no exchange.
     */
    public static void putServices(String uuid, List<Description> services) {
        PlatformCoreManager platform = PlatformCoreManager.getInstance();
        // With no platform, no ServiceProvider or a null list, nothing is stored and no error is
        // raised.
        ServiceProvider provider = platform == null ? null : platform.find(ServiceProvider.class);
        if (provider == null || services == null) {
            return;
        }
        // This is the same ServiceHashes.hash that addDiscoveryRecord puts into announced names,
        // so an announced hash can be looked up against what is stored here.
        String hash = ServiceHashes.hash(services);
        ((HashStore) provider.getChannel()).putHash(hash, ServiceHashes.serialize(services));
        Log2.debug("DeviceRegistry", "Stored services of " + uuid + " under hash " + hash, null);
    }

    /** The services a remote device may be told about: not hidden, not callbacks. */
    public static List<Description> filterServices(List<Description> services, Device device) {
        List<Description> result = new ArrayList<>();
        for (Description service : services) {
            // A service passes only if its accessLevel shares no bit with HIDDEN.value and it is
            // not a callback service; the input list is not changed.
            if ((service.accessLevel & AccessLevel.HIDDEN.value) == 0 && !DeviceUtil.isCallbackService(service)) {
                result.add(service);
            }
        }
        return result;
    }

    public static String describeServices(List<Description> services) {
        List<String> sids = new ArrayList<>();
        for (Description service : services) {
            sids.add(service.sid);
        }
        // List.toString gives the sids in list order, such as [a, b], and an empty list gives [].
        return sids.toString();
    }
}
