// Stand-in for Pangle's TTAdConfig: the app id and the flags the app sets.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }

    public static final class Builder {
        private String appId = "";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * These flags are dropped, where Pangle's TTAdConfig keeps them for the SDK to read.
         */
        public Builder useTextureView(boolean useTextureView) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder coppa(int coppa) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
