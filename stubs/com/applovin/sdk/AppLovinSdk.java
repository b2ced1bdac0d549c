// Stand-in for the AppLovin SDK: start-up answers later on the main looper with an empty configuration; no network.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private AppLovinSdk() {}

    public static AppLovinSdk getInstance(Context context) {
        // A new object on every call, where AppLovin hands back one shared instance.
        return new AppLovinSdk();
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {}));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
