// Stand-in for ExoPlayer's TrackSelectionParameters (a Bundleable) as renamed in the shrunk build: the viewport bounds.
package selection;

import android.os.Bundle;
import player.Bundled;

public final class TrackPicker {
    private TrackPicker() {}

    public static final class Parameters implements Bundled {
        public static final Parameters DEFAULT = new Builder(new Bundle(), null).build();
        public final int maxVideoWidth;
        public final int maxVideoHeight;

        Parameters(Builder builder) {
            maxVideoWidth = builder.maxVideoWidth;
            maxVideoHeight = builder.maxVideoHeight;
        }

        public static final class Builder {
            int maxVideoWidth;
            int maxVideoHeight;

            public Builder(Bundle bundle, Object unused) {
                // Reads only the video width and height bounds, whereas ExoPlayer's Builder
                // restores every parameter from the bundle.
                maxVideoWidth = bundle.getInt(Integer.toString(0, 36), Integer.MAX_VALUE);
                maxVideoHeight = bundle.getInt(Integer.toString(1, 36), Integer.MAX_VALUE);
            }

            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
