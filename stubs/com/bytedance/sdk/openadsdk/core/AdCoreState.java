// Stand-in for the Pangle SDK's internal core state: the performance reporter it may hold.
package com.bytedance.sdk.openadsdk.core;

import db.Reporter;

public final class AdCoreState {
    public static Reporter reporter;

    public static final class Provider {
        public static final Provider INSTANCE = new Provider();
    }
}
