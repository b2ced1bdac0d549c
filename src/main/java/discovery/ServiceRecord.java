/*
 * Builds and parses announced mDNS service names and carries the parsed parts, plus mutable
 * progress fields, through resolution. toServiceName joins the four parts with '_'.
 * fromServiceName splits from the right, so only the service id may itself contain '_'.
 */
package discovery;

/**
 * One announced mDNS service, read from its service name "sid_uuid_hash_sequence": the service id, the
 * device uuid (which holds no '_'), the hash of the device's service list and the announcement's sequence.
 * state: 1 done, 2 services to fetch by known hash, 3 services to exchange.
 */
public class ServiceRecord {
    public final String serviceName;
    public final String serviceId;
    public final String uuid;
    public final String hash;
    /**
     * complete, sequence and state can change while the record is processed; the name parts are
     * fixed.
     */
    public boolean complete;
    public int sequence;
    public int state;

    public ServiceRecord(String serviceName, String serviceId, String uuid, String hash, int sequence) {
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
    }

    public static String toServiceName(String serviceId, String uuid, String hash, int sequence) {
        return serviceId + "_" + uuid + "_" + hash + "_" + sequence;
    }

    /** Null when the name has not that form. */
    public static ServiceRecord fromServiceName(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        // For "a_b_U1_H_7", seq is 8, hash is 6 and uuid is 3, which gives id "a_b", uuid "U1",
        // hash "H" and sequence 7.
        int seq = serviceName.lastIndexOf('_');
        int hash = seq > 0 ? serviceName.lastIndexOf('_', seq - 1) : -1;
        int uuid = hash > 0 ? serviceName.lastIndexOf('_', hash - 1) : -1;
        // This also rejects a name that starts with '_', whose id would be empty. The uuid or hash
        // part can still be empty, as "a__H_1" yields uuid "".
        if (uuid <= 0) {
            return null;
        }
        try {
            return new ServiceRecord(serviceName, serviceName.substring(0, uuid), serviceName.substring(uuid + 1, hash),
                    serviceName.substring(hash + 1, seq), Integer.parseInt(serviceName.substring(seq + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHash() {
        return hash;
    }
}
