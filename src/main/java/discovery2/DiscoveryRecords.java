/*
 * Caches each remote device's latest service list by uuid and turns each update into a Record of
 * its current and dropped services for the endpoint service. applyServices publishes one device at
 * once. collect and refresh publish every cached device not yet in publishedRecords, so clearing
 * that set makes the next collect send them all again. Where both locks are held, lock is taken
 * outside cache.lock. Each Record reads channels through excludedIds.
 */
package discovery2;

import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What discovery has told the endpoint filters: the last service list of each remote device, turned into
 * records of what changed, and the local services announced. channels holds the transports that are down.
 */
public class DiscoveryRecords implements ServicesListener {
    public final Object lock = new Object();
    public final EndpointDiscoveryService endpointService;
    public final DeviceRegistry deviceRegistry;
    /**
     * Local device hash last announced; DiscoveryManager's start and reAnnounce write it.
     */
    public String configHash;
    public final Cache cache = new Cache();
    /**
     * Uuids already sent since the last clear; collect adds to it as it goes, so each device
     * appears at most once per cycle.
     */
    public final Set<String> publishedRecords = new HashSet<>();
    public final Collection<String> channels = new HashSet<>();
    /**
     * Local descriptions by sid; a later description for the same sid replaces the earlier one.
     */
    public final Map<String, Description> localServices = new HashMap<>();
    /**
     * Points at this object; DiscoveryManager's reAnnounce collects through it.
     */
    public final DiscoveryRecords recordSource = this;

    public DiscoveryRecords(EndpointDiscoveryService endpointService) {
        this.endpointService = endpointService;
        this.deviceRegistry = endpointService.registrar.serviceTable;
    }

    /** True only when a service id is announced again with another description. */
    public boolean updateLocalServices(List<Description> services) {
        boolean conflict = false;
        for (Description service : services) {
            // Example: announcing sid a twice with equal descriptions returns false, while a
            // differing second description returns true, and the map keeps the newer one either
            // way.
            Description old = localServices.put(service.sid, service);
            conflict |= old != null && !old.equals(service);
        }
        return conflict;
    }

    @Override
    public void onServicesUpdated(DiscoveryHandler explorer, DeviceServices services) {
        applyServices(explorer, services);
    }

    /** Keeps the device's new list and tells the filters what changed. */
    public void applyServices(DiscoveryHandler explorer, DeviceServices services) {
        synchronized (lock) {
            Record record;
            synchronized (cache.lock) {
                // put returns the previous entry, whose list becomes the before side of the
                // record; the first update for a uuid has no previous entry, so before is null.
                Cache.Entry old = cache.entries.put(services.device.uuid, new Cache.Entry(services.device, services.services));
                record = new Record(services.device, services.services, old == null ? null : old.services);
            }
            // Marking the uuid as published keeps the next collect from sending the same device
            // again.
            publishedRecords.add(services.device.uuid);
            endpointService.updateServices(Collections.singletonList(record));
        }
    }

    /** Records of the devices not yet published since the last start. */
    public List<Record> collect() {
        List<Record> records = new ArrayList<>();
        synchronized (cache.lock) {
            for (Cache.Entry entry : cache.entries.values()) {
                // add returns false for a uuid already in the set, so a device is emitted at most
                // once until the set is cleared. These records pass null as before, so they list
                // no dropped services.
                if (publishedRecords.add(entry.device.uuid)) {
                    records.add(new Record(entry.device, entry.services, null));
                }
            }
        }
        return records;
    }

    /** Tells the filters every known device again, with the transports that are down left out. */
    public void refresh() {
        // Clearing first makes collect treat every cached device as unpublished.
        publishedRecords.clear();
        List<Record> records = collect();
        if (!records.isEmpty()) {
            endpointService.updateServices(records);
        }
    }

    /** The last known list of each device, by uuid; guarded by its lock. */
    public static class Cache {
        public final Object lock = new Object();
        public final Map<String, Entry> entries = new HashMap<>();

        public static class Entry {
            public final Device device;
            public final List<Description> services;

            public Entry(Device device, List<Description> services) {
                this.device = device;
                this.services = services;
            }
        }
    }

    /** A device with its services as discovery found them. */
    public static class DiscoveryRecord {
        public final Device device;
        public final List<Description> descriptions;

        public DiscoveryRecord(Device device, List<Description> descriptions) {
            this.device = device;
            this.descriptions = descriptions;
        }
    }

    /** One device's change: its services now, and those it no longer has (null when none were known). */
    public class Record {
        public final Map<String, Description> descriptions;
        public final DiscoveryRecord discoveryRecord;
        public final boolean connected = true;

        /**
         * Example: with before holding a and b, and services holding b and c, descriptions ends up
         * holding only a, the service that disappeared.
         */
        public Record(Device device, List<Description> services, List<Description> before) {
            this.discoveryRecord = new DiscoveryRecord(device, services);
            if (before == null) {
                this.descriptions = null;
            } else {
                this.descriptions = new HashMap<>();
                for (Description old : before) {
                    descriptions.put(old.sid, old);
                }
                descriptions.keySet().removeAll(descriptionMap().keySet());
            }
        }

        /**
         * Rebuilt on every call; a later description with the same sid overwrites an earlier one.
         */
        public Map<String, Description> descriptionMap() {
            Map<String, Description> map = new HashMap<>();
            for (Description service : discoveryRecord.descriptions) {
                map.put(service.sid, service);
            }
            return map;
        }

        /** The device's transports that are down. */
        public List<String> excludedIds() {
            List<String> excluded = new ArrayList<>();
            if (discoveryRecord.device.routes != null) {
                for (String channel : discoveryRecord.device.routes.keySet()) {
                    // channels belongs to the enclosing DiscoveryRecords, which is why Record is
                    // an inner class and not a static one.
                    if (channels.contains(channel)) {
                        excluded.add(channel);
                    }
                }
            }
            return excluded;
        }

        public Map<String, Description> fallbackDescriptions() {
            return Collections.emptyMap();
        }
    }
}
