// Stand-in for ExoPlayer's PlaybackInfo as renamed in the shrunk build.
package player;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Four fields only, unlike ExoPlayer's, which also holds playback state.
 */
public class PlaybackInfo {
    public final Timeline timeline;
    public final MediaSource.MediaPeriodId periodId;
    public final long positionUs;
    public final long discontinuityStartPositionUs;

    public PlaybackInfo(Timeline timeline, MediaSource.MediaPeriodId periodId, long positionUs, long discontinuityStartPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.discontinuityStartPositionUs = discontinuityStartPositionUs;
    }
}
