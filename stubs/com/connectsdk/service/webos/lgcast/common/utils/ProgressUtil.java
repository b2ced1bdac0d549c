// Plain stand-in for the Connect SDK's LG Cast progress dialog helper (TV screen-mirroring internals): a timed dismissal.
package com.connectsdk.service.webos.lgcast.common.utils;

public class ProgressUtil {
    public boolean showing = true;

    public interface DismissListener {
        void onDismissed();
    }

    /** The timer fired: the progress closes and its listener hears of it. */
    public static void e(ProgressUtil progress, DismissListener listener) {
        progress.showing = false;
        if (listener != null) listener.onDismissed();
    }
}
