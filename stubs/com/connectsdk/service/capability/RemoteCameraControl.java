// Plain stand-in for the Connect SDK's remote-camera capability listeners (TV camera internals; no TV here).
package com.connectsdk.service.capability;

public interface RemoteCameraControl {
    interface RemoteCameraPlayingListener {
    }

    interface RemoteCameraPropertyChangeListener {
    }

    interface RemoteCameraErrorListener {
    }
}
