// Stand-in for ExoPlayer's Tracks.Group (a Bundleable) as renamed in the shrunk build.
package player;

import source.TrackSet;

public final class TrackInfo {
    private TrackInfo() {}

    public static final class Group implements Bundled {
        /**
         * The bundle is ignored and an empty group made; ExoPlayer's reads the tracks, support and
         * selection from it.
         */
        public static final Bundled.Creator<Group> CREATOR = bundle -> new Group(new TrackSet(0), false, new int[0], new boolean[0]);
        public final TrackSet trackSet;
        public final boolean adaptiveSupported;
        public final int[] trackSupport;
        public final boolean[] trackSelected;

        public Group(TrackSet trackSet, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
            this.trackSet = trackSet;
            this.adaptiveSupported = adaptiveSupported;
            this.trackSupport = trackSupport;
            this.trackSelected = trackSelected;
        }

        public static String keyForField(int field) {
            return Integer.toString(field, 36);
        }
    }
}
