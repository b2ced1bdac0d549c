// Stand-in for ExoPlayer's MediaItem and its ClippingConfiguration (Bundleables of the renamed build).
package player;

public final class MediaEntry implements Bundled {
    public static final Bundled.Creator<MediaEntry> CREATOR = bundle -> new MediaEntry(bundle.getString(Integer.toString(0, 36), ""));
    public final String mediaId;

    public MediaEntry(String mediaId) {
        this.mediaId = mediaId;
    }

    public static final class Clipping implements Bundled {
        public final long startPositionMs;
        public final long endPositionMs;
        public final boolean relativeToLiveWindow;
        public final boolean relativeToDefaultPosition;
        public final boolean startsAtKeyFrame;

        Clipping(Builder builder) {
            startPositionMs = builder.startPositionMs;
            endPositionMs = builder.endPositionMs;
            relativeToLiveWindow = builder.relativeToLiveWindow;
            relativeToDefaultPosition = builder.relativeToDefaultPosition;
            startsAtKeyFrame = builder.startsAtKeyFrame;
        }

        public static String keyForField(int field) {
            return Integer.toString(field, 36);
        }

        public static final class Builder {
            /**
             * Fields are set directly with no checks; ExoPlayer's setters reject a negative start,
             * and a negative end other than Long.MIN_VALUE.
             */
            public long startPositionMs;
            public long endPositionMs = Long.MIN_VALUE;
            public boolean relativeToLiveWindow;
            public boolean relativeToDefaultPosition;
            public boolean startsAtKeyFrame;

            public Clipping build() {
                return new Clipping(this);
            }
        }
    }
}
