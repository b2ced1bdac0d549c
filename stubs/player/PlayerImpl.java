// Stand-in for ExoPlayerImpl's private playback state as renamed in the shrunk build.
package player;

import com.google.android.exoplayer2.source.MediaSource;
import java.util.ArrayList;
import java.util.List;

public class PlayerImpl {
    public final List<MediaSourceHolder> mediaSourceHolders = new ArrayList<>();
    public PlaybackInfo playbackInfo;
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyChangeReason;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public long lastDiscontinuityPositionUs;

    public PlayerImpl(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /** Periods start where their windows start here, so the position stays as it is. */
    public long toWindowPositionUs(Timeline timeline, MediaSource.MediaPeriodId periodId, long positionUs) {
        return positionUs;
    }

    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason,
            boolean seekProcessed, boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs,
            int ignored) {
        // Only stores the info and, on a discontinuity, its start; ExoPlayerImpl's also compares
        // it with the old info and notifies listeners of each change.
        this.playbackInfo = playbackInfo;
        if (positionDiscontinuity) lastDiscontinuityPositionUs = discontinuityWindowStartPositionUs;
    }

    public static class MediaSourceHolder {
        public Timeline timeline;
    }
}
