// Stand-in for ExoPlayerImplInternal (message delivery and its playback-info update) as renamed in the shrunk build.
package player;

import java.util.ArrayList;
import java.util.List;

public class PlayerInternal {
    public final List<PlayerMessage> delivered = new ArrayList<>();
    public boolean released;

    public void deliverMessage(PlayerMessage message) throws PlayerException {
        if (released) throw new PlayerException("Player is released");
        // Only records the message; ExoPlayer's hands its type and payload to the message's
        // target.
        delivered.add(message);
    }

    public static class PlaybackInfoUpdate {
        public PlaybackInfo playbackInfo;
        public int operationAcks;
        public boolean positionDiscontinuity;
        public int discontinuityReason;
        public boolean hasPlayWhenReadyChangeReason;
        public int playWhenReadyChangeReason;

        public PlaybackInfoUpdate(PlaybackInfo playbackInfo) {
            this.playbackInfo = playbackInfo;
        }
    }
}
