// Plain stand-in for the Connect SDK's LG Cast timer listener (TV screen-mirroring internals).
package com.connectsdk.service.webos.lgcast.common.utils;

public final class TimerUtil {
    private TimerUtil() {}

    public interface TimerListener {
        void onTime();
    }
}
