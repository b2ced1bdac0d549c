// Plain stand-in for the Connect SDK's LG Cast camera service (its capture-error lambda); no TV here, so it only keeps the error.
package com.connectsdk.service.webos.lgcast.remotecamera.service;

public class CameraService {
    public String lastError;

    public static void a(CameraService service, String error) {
        service.lastError = error;
    }
}
