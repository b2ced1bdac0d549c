// Stand-in for ExoPlayer's ProgressiveMediaPeriod internals (seek map, duration, live flag, preparation) as renamed in the shrunk build.
package source;

import com.google.android.exoplayer2.extractor.SeekMap;

public class NavController {
    public final Listener listener;
    public SeekMap seekMapping;
    public Object headers;
    public long durationUs = -9223372036854775807L;
    public long length = -1L;
    public boolean isLive;
    public int dataType = 1;
    public boolean prepared;

    public NavController(Listener listener) {
        this.listener = listener;
    }

    public void maybeFinishPrepare() {
        // Seek map only; ExoPlayer also waits for each sample queue's format.
        prepared = seekMapping != null;
    }

    public interface Listener {
    }
}
