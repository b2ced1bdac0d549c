/*
 * Maps each announced service name to its parsed ServiceRecord. A name embeds the hash and
 * sequence, so a device that re-announces arrives under a new key. findRecord therefore matches on
 * service id and uuid, and replaceRecord swaps the old name for the new one.
 */
package discovery;

import java.util.HashMap;
import java.util.Map;

/**
 * The service records seen by one resolver, by service name. Callers synchronize on the store.
 */
public class DiscoveryStore {
    public final Map<String, ServiceRecord> records = new HashMap<>();

    /** The record of the same service on the same device, whatever its hash and sequence. */
    public synchronized ServiceRecord findRecord(String serviceId, String uuid) {
        // This is a linear scan that returns the first record whose service id and uuid both
        // match.
        for (ServiceRecord record : records.values()) {
            if (record.getServiceId().equals(serviceId) && record.getUuid().equals(uuid)) {
                return record;
            }
        }
        return null;
    }

    public synchronized void replaceRecord(ServiceRecord old, ServiceRecord record) {
        // The old name is removed before the new one is added, so when the two names are equal the
        // new record remains.
        records.remove(old.getServiceName());
        records.put(record.getServiceName(), record);
    }

    public synchronized ServiceRecord getRecord(String serviceName) {
        return records.get(serviceName);
    }

    public synchronized void clear() {
        records.clear();
    }
}
