// Stand-in for the InMobi SDK: start-up answers success later on the main looper; no network.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {}

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        // Always success; the SDK can report an Error.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }
}
