// Stand-in for ExoPlayer's Player (its listener and PositionInfo) as renamed in the shrunk build.
package player;

public final class PlaybackController {
    private PlaybackController() {}

    public interface Listener {
        void onEvent();
    }

    /**
     * Unlike ExoPlayer's PositionInfo, this class has no CREATOR, toBundle, equals or hashCode, so
     * two equal positions compare by identity.
     */
    public static final class PositionInfo implements Bundled {
        public final Object windowUid;
        public final int mediaItemIndex;
        public final MediaEntry mediaItem;
        public final Object periodUid;
        public final int periodIndex;
        public final long positionMs;
        public final long contentPositionMs;
        public final int adGroupIndex;
        public final int adIndexInAdGroup;

        public PositionInfo(Object windowUid, int mediaItemIndex, MediaEntry mediaItem, Object periodUid, int periodIndex,
                long positionMs, long contentPositionMs, int adGroupIndex, int adIndexInAdGroup) {
            this.windowUid = windowUid;
            this.mediaItemIndex = mediaItemIndex;
            this.mediaItem = mediaItem;
            this.periodUid = periodUid;
            this.periodIndex = periodIndex;
            this.positionMs = positionMs;
            this.contentPositionMs = contentPositionMs;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
        }

        public static String keyForField(int field) {
            return Integer.toString(field, 36);
        }
    }
}
