// Stand-in for the Pangle SDK's internal ad parser: an ad made from its meta JSON.
package com.bytedance.sdk.openadsdk.core;

import model.AdInfo;

import org.json.JSONObject;

public final class AdParser {
    public static AdInfo parse(JSONObject json) {
        AdInfo adInfo = new AdInfo();
        adInfo.meta = json;
        return adInfo;
    }
}
