// Stand-in for Unity Ads' SCAR adapter base: its collector, error handler and the loaded ads by ad unit id.
package common;

import android.content.Context;

import config.CacheAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request.AdRequest;

public abstract class BaseLoader {
    public CacheAdapter cache;
    public final CallbackCache callbackCache;
    public final Map<String, Object> adMap = new ConcurrentHashMap<>();

    public BaseLoader(CallbackCache callbackCache) {
        this.callbackCache = callbackCache;
    }

    public abstract void loadInterstitial(Context context, AdRequest adRequest, DeviceQuery listener);

    public abstract void loadRewarded(Context context, AdRequest adRequest, RewardedQuery listener);
}
