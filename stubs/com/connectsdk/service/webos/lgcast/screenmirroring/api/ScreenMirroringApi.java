// Plain stand-in for the Connect SDK's LG Cast screen-mirroring API (its broadcast lambdas); no TV here.
package com.connectsdk.service.webos.lgcast.screenmirroring.api;

import android.content.Intent;
import com.connectsdk.service.capability.ScreenMirroringControl;

public class ScreenMirroringApi {
    public static void a(ScreenMirroringControl.ScreenMirroringStartListener listener, Intent intent) {}

    /** A mirroring error broadcast goes on to the error listener. */
    public static void b(ScreenMirroringApi api, ScreenMirroringControl.ScreenMirroringErrorListener listener, Intent intent) {
        listener.onError(ScreenMirroringControl.ScreenMirroringError.ERROR_GENERIC);
    }

    public static void c(ScreenMirroringApi api, ScreenMirroringControl.ScreenMirroringStartListener listener, Intent intent) {}
}
