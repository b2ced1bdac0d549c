// Stand-in for the Pangle SDK's internal per-ad-type session of shows and clicks.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.utils.AdHelper;

import java.util.concurrent.ConcurrentHashMap;

import model.AdInfo;

public final class AdSessionCache {
    public static ConcurrentHashMap<Integer, AdSessionCache> cache;

    public String slotId;
    public String requestPart;
    public String bidId;
    public int showCount;
    public int clickCount;

    /** Counts a click in the session of the ad's type, if there is one. */
    public static void update(AdInfo adInfo) {
        ConcurrentHashMap<Integer, AdSessionCache> sessions = cache;
        AdSessionCache session = sessions == null || adInfo == null ? null : sessions.get(AdHelper.getCacheKey(adInfo));
        if (session != null) {
            session.clickCount++;
        }
    }
}
