// Small replacement for the Connect SDK's MediaControl capability: play, pause, seek and the playback state.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * This covers only part of the Connect SDK's MediaControl, with no stop, rewind, fast-forward,
 * previous or next.
 */
public interface MediaControl {
    String Position = "MediaControl.Position";
    String Duration = "MediaControl.Duration";
    String PlayState_Subscribe = "MediaControl.PlayState.Subscribe";

    void play(ResponseListener<Object> listener);

    void pause(ResponseListener<Object> listener);

    void seek(long position, ResponseListener<Object> listener);

    void getPosition(PositionListener listener);

    void getDuration(DurationListener listener);

    /** Reports the play state now and again each time it changes. */
    void subscribePlayState(PlayStateListener listener);

    enum PlayStateStatus {
        Unknown, Idle, Playing, Paused, Buffering, Finished
    }

    interface PositionListener extends ResponseListener<Long> {
    }

    interface DurationListener extends ResponseListener<Long> {
    }

    interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }
}
