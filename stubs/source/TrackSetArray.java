// Stand-in for ExoPlayer's TrackGroupArray as renamed in the shrunk build.
package source;

import player.Bundled;

public final class TrackSetArray implements Bundled {
    public static final TrackSetArray EMPTY = new TrackSetArray(new TrackSet[0]);
    public final TrackSet[] groups;

    public TrackSetArray(TrackSet[] groups) {
        this.groups = groups;
    }
}
