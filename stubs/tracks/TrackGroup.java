// Stand-in for ExoPlayer's TrackGroup as renamed in the shrunk build: its formats, read directly.
package tracks;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    public final Format[] formats;

    public TrackGroup(Format... formats) {
        // No check here; ExoPlayer rejects an empty formats array.
        this.formats = formats;
        this.length = formats.length;
    }
}
