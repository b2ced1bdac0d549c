// Small replacement for the Connect SDK's VolumeControl capability: the TV's volume, 0.0 to 1.0.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface VolumeControl {
    void getVolume(VolumeListener listener);

    void setVolume(float volume, ResponseListener<Object> listener);

    interface VolumeListener extends ResponseListener<Float> {
    }
}
