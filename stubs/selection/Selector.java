// Stand-in for ExoPlayer's DefaultTrackSelector internals (parameters, audio and video track infos) as renamed in the shrunk build.
package selection;

import java.util.List;
import tracks.TrackGroup;

public final class Selector {
    public static final collect.SortedList<Integer> ORDER = new collect.SortedList<>();

    private Selector() {}

    /** The viewport the video tracks are fitted to. */
    public static class Variants {
        public int maxWidth = Integer.MAX_VALUE;
        public int maxHeight = Integer.MAX_VALUE;
        public boolean keepAspect = true;
    }

    public static class Candidate {
        public final int groupIndex;
        public final TrackGroup group;
        public final int trackIndex;
        public final int support;
        public final String preferredLanguage;

        public Candidate(int groupIndex, TrackGroup group, int trackIndex, Variants variants, int support, String preferredLanguage) {
            this.groupIndex = groupIndex;
            this.group = group;
            this.trackIndex = trackIndex;
            this.support = support;
            this.preferredLanguage = preferredLanguage;
        }
    }

    public static class Scored {
        public final int groupIndex;
        public final TrackGroup group;
        public final int trackIndex;
        public final int support;
        public final int selectedSupport;
        public final boolean withinViewport;

        public Scored(int groupIndex, TrackGroup group, int trackIndex, Variants variants, int support, int selectedSupport, boolean withinViewport) {
            this.groupIndex = groupIndex;
            this.group = group;
            this.trackIndex = trackIndex;
            this.support = support;
            this.selectedSupport = selectedSupport;
            this.withinViewport = withinViewport;
        }
    }

    public static final class Holder {
        private Holder() {}

        public interface Callback {
            List createVariants(int groupIndex, TrackGroup group, int[] supportedTrackIndices);
        }
    }
}
