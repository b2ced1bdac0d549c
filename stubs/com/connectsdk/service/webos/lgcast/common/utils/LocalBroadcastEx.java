// Plain stand-in for the Connect SDK's LG Cast local broadcast listener (TV screen-mirroring internals).
package com.connectsdk.service.webos.lgcast.common.utils;

import android.content.Intent;

public final class LocalBroadcastEx {
    private LocalBroadcastEx() {}

    public interface BroadcastListener {
        void onReceive(Intent intent);
    }
}
