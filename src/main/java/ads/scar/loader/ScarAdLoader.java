/*
 * Builds interstitial and rewarded adapters from a per-ad-unit config and hands each one to the
 * Dispatcher as a load task. The config store made in the constructor is also the base class's
 * cache, so both read the same entries.
 */
package ads.scar.loader;

import android.content.Context;

import config.AdConfig;
import config.CacheAdapter;

import java.util.Map;

import cache.CacheStore;

import common.BaseLoader;
import common.CallbackCache;
import common.DeviceQuery;
import common.RewardedQuery;
import request.AdRequest;
import util.Dispatcher;

public class ScarAdLoader extends BaseLoader {
    public CacheStore adCache;

    public ScarAdLoader(CallbackCache callbackCache) {
        super(callbackCache);
        this.adCache = new CacheStore(9, null);
        // The adapter wraps this same store, so the base cache and adCache share entries.
        var cacheAdapter = new CacheAdapter(this.adCache);
        this.cache = cacheAdapter;
    }

    @Override
    public void loadInterstitial(Context context, AdRequest adRequest, DeviceQuery listener) {
        // A missing ad unit id gives null from the map, and that null goes to the adapter as is.
        var adConfig = (AdConfig) ((Map) this.adCache.entries).get(adRequest.adUnitId);
        var adapter = new com.unity3d.scar.adapter.v1920.scarads.a_2(context, adConfig, adRequest, this.callbackCache, listener);
        // Loading is deferred to the dispatcher; the ad is recorded only once its listener fires.
        Dispatcher.dispatch(new LoadInterstitialTask(this, adapter, adRequest));
    }

    @Override
    public void loadRewarded(Context context, AdRequest adRequest, RewardedQuery listener) {
        var adConfig = (AdConfig) ((Map) this.adCache.entries).get(adRequest.adUnitId);
        var adapter = new com.unity3d.scar.adapter.v1920.scarads.c_2(context, adConfig, adRequest, this.callbackCache, listener);
        Dispatcher.dispatch(new LoadRewardedTask(this, adapter, adRequest));
    }
}
