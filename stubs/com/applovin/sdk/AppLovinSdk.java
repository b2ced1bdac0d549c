// Stand-in for the AppLovin SDK: only its start-up listener type is named by the app.
package com.applovin.sdk;

public final class AppLovinSdk {
    private AppLovinSdk() {}

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
