// Small replacement for the Connect SDK's MediaPlayer capability: play a media URL or show an image on the TV.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

public interface MediaPlayer {
    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    void displayImage(MediaInfo mediaInfo, LaunchListener listener);

    interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    /**
     * Holds only mediaControl, while the Connect SDK's also carries a launch session.
     */
    class MediaLaunchObject {
        public MediaControl mediaControl;

        public MediaLaunchObject(MediaControl mediaControl) {
            this.mediaControl = mediaControl;
        }
    }
}
