// Stand-in for ExoPlayer's TrackSelectionOverride (a Bundleable) as renamed in the shrunk build.
package selection;

import java.util.List;
import player.Bundled;
import source.TrackSet;

public final class Background implements Bundled {
    /**
     * Bundle ignored; ExoPlayer restores group and indices from it.
     */
    public static final Bundled.Creator<Background> CREATOR = bundle -> new Background(new TrackSet(0), java.util.Collections.emptyList());
    public final TrackSet trackSet;
    public final List<Integer> trackIndices;

    public Background(TrackSet trackSet, List<Integer> trackIndices) {
        this.trackSet = trackSet;
        this.trackIndices = trackIndices;
    }
}
