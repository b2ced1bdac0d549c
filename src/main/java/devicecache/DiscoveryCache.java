/*
 * Groups the two caches in one object; both are created with it and, being final, are never
 * replaced.
 */
package devicecache;

/**
 * What is cached about reaching devices, purged by transport when one goes down.
 */
public class DiscoveryCache {
    public final ServiceEntryCache serviceEntryCache = new ServiceEntryCache();
    public final ConnectionCache connectionCache = new ConnectionCache();
}
