// Stand-in for the Pangle SDK's internal settings: the third-party tracking token, which no server hands out here.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public final class CoreSettings {
    public static String getToken(Context context) {
        return null;
    }
}
