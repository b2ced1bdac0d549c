// Stand-in for ExoPlayer's TrackGroup (as a Bundleable) as renamed in the shrunk build: its track count.
package source;

import player.Bundled;

public final class TrackSet implements Bundled {
    /**
     * Reads only a count, where ExoPlayer's TrackGroup restores the formats.
     */
    public static final Bundled.Creator<TrackSet> CREATOR = bundle -> new TrackSet(bundle.getInt(Integer.toString(0, 36), 0));
    public final int length;

    public TrackSet(int length) {
        this.length = length;
    }
}
