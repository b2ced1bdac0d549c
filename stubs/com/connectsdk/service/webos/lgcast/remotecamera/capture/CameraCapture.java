// Plain stand-in for the Connect SDK's LG Cast camera capture error callback (TV camera internals).
package com.connectsdk.service.webos.lgcast.remotecamera.capture;

public final class CameraCapture {
    private CameraCapture() {}

    public interface ErrorCallback {
        void onError(String error);
    }
}
