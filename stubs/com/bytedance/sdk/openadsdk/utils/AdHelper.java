// Stand-in for the Pangle SDK's internal ad helpers: JSON parsing, an ad's cache key and slot id, the worker pool.
package com.bytedance.sdk.openadsdk.utils;

import java.util.concurrent.ExecutorService;

import model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.ThreadPoolHolder;

public final class AdHelper {
    public static final ExecutorService executor = ThreadPoolHolder.getExecutor();

    /** The parsed JSON, or null when the text is empty or no JSON object. */
    public static JSONObject parseJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Sessions are kept per ad type; 0 is an ad of unknown type. */
    public static Integer getCacheKey(AdInfo adInfo) {
        return adInfo.adType;
    }

    public static String getSlotId(AdInfo adInfo) {
        return adInfo.adSlot == null ? null : adInfo.adSlot.codeId;
    }
}
