/*
 * Builds the cache and a prober over it from one manager; started is false until a caller sets it.
 */
package connectivity;

import discovery2.DiscoveryManager;

/**
 * Checks that the devices a filter matched can still be reached: the cache holds what is pending and what was
 * found, the prober probes.
 */
public class ConnectivityVerifier {
    public boolean started;
    public final ConnectivityProber prober;
    public final ConnectivityCache cache;

    public ConnectivityVerifier(DiscoveryManager manager) {
        this.cache = new ConnectivityCache(manager);
        this.prober = new ConnectivityProber(cache);
    }
}
