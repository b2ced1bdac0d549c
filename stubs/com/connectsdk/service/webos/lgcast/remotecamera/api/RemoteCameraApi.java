// Plain stand-in for the Connect SDK's LG Cast remote-camera API (its broadcast lambdas); no TV here, so nothing is reported on.
package com.connectsdk.service.webos.lgcast.remotecamera.api;

import android.content.Intent;
import com.connectsdk.service.capability.RemoteCameraControl;

public class RemoteCameraApi {
    public static void c(RemoteCameraControl.RemoteCameraPropertyChangeListener listener, Intent intent) {}

    public static void d(RemoteCameraControl.RemoteCameraPlayingListener listener, Intent intent) {}

    public static void e(RemoteCameraApi api, RemoteCameraControl.RemoteCameraErrorListener listener, Intent intent) {}
}
