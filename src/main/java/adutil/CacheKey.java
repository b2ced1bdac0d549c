/*
 * Names a service and the route to reach it; ServiceCache.get connects to the route's ipv4 address
 * and unsecure port.
 */
package adutil;

import device.rpc.AddressInfo;

/**
 * Which service a service cache connects to, and over which route.
 */
public class CacheKey {
    public static class Params {
        public String name;
        public AddressInfo route;
    }

    public final Params params;

    public CacheKey(Params params, Object unused) {
        this.params = params;
    }
}
