// Stand-in for Pangle's TTAdSdk: start-up answers later on the main looper (a blank app id fails); no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private TTAdSdk() {}

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getAppId() == null || config.getAppId().trim().isEmpty()) callback.fail(4000, "app id is empty");
            else callback.success();
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
