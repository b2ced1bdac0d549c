// Stand-in for Unity Ads' SCAR signals collector over the query-info store.
package config;

import cache.CacheStore;

public class CacheAdapter {
    public final CacheStore store;

    public CacheAdapter(CacheStore store) {
        this.store = store;
    }
}
