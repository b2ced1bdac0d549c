// Stand-in for Unity Ads' SCAR signals storage: query info by ad unit id.
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdConfig;

public class CacheStore {
    public final Map<String, AdConfig> entries = new ConcurrentHashMap<>();

    /** The arguments (a build-merged kind and its unused source) select nothing here. */
    public CacheStore(int kind, Object source) {
    }
}
