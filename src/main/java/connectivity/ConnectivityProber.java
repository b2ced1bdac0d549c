/*
 * Groups a backoff, a pending set and a thread slot around the cache it serves; the thread stays
 * null until one is assigned.
 */
package connectivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The probing side: its thread, the cache it probes for, and the keys it is working on.
 */
public class ConnectivityProber {
    public final Backoff backoff = new Backoff();
    public final ConnectivityCache target;
    public final Set<DeviceKey> pending = new HashSet<>();
    public Thread thread;

    public ConnectivityProber(ConnectivityCache target) {
        this.target = target;
    }
}
