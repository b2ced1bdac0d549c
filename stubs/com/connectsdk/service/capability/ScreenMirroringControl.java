// Plain stand-in for the Connect SDK's screen-mirroring capability types (TV screen-mirroring internals; no TV here).
package com.connectsdk.service.capability;

public interface ScreenMirroringControl {
    interface ScreenMirroringErrorListener {
        void onError(ScreenMirroringError error);
    }

    interface ScreenMirroringStartListener {
    }

    enum ScreenMirroringError {
        ERROR_GENERIC
    }
}
