// Stand-in for the Pangle SDK's internal device description sent with events.
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdDeviceInfo {
    public static JSONObject get(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {
        }
        return info;
    }
}
