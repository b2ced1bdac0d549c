// Stand-in for ExoPlayer's ProgressiveMediaSource (its source-info callback) as renamed in the shrunk build.
package source;

public class StreamSource implements NavController.Listener {
    public long durationUs;
    public boolean seekable;
    public boolean live;

    public void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live) {
        // ExoPlayer keeps the old duration when given TIME_UNSET.
        this.durationUs = durationUs;
        this.seekable = seekable;
        this.live = live;
    }
}
