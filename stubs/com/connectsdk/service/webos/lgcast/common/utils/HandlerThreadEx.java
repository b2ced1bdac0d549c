// Plain stand-in for the Connect SDK's LG Cast handler thread callback (TV screen-mirroring internals).
package com.connectsdk.service.webos.lgcast.common.utils;

import android.os.Message;

public final class HandlerThreadEx {
    private HandlerThreadEx() {}

    public interface HandlerCallback {
        void handleMessage(Message message);
    }
}
