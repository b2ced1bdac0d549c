// Plain stand-in for the Connect SDK's webOS service (its screen-mirroring error lambda); no TV here.
package com.connectsdk.service;

import com.connectsdk.service.capability.ScreenMirroringControl;

public class WebOSTVService {
    /** Hands a mirroring error on to its listener. */
    public static void a(ScreenMirroringControl.ScreenMirroringErrorListener listener, ScreenMirroringControl.ScreenMirroringError error) {
        listener.onError(error);
    }
}
