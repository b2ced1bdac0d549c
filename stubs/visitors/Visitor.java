// Stand-in for ExoPlayer's AnalyticsListener (its events, event time and events holder) as renamed in the shrunk build.
package visitors;

import com.google.android.exoplayer2.metadata.Metadata;
import geometry.Rect;
import java.util.List;
import markers.Marker;
import model.Item;
import model.Meta;
import model.Range;
import model.Tag;
import model.Token;
import segments.Segment;
import util.Receiver;

public interface Visitor {
    default void onTag(Context context, Tag tag) {}

    default void onMeta(Context context, Meta meta) {}

    default void onToken(Context context, Token token) {}

    default void onMetadata(Context context, Metadata metadata) {}

    default void onMarker(Context context, Marker marker) {}

    default void onRange(Context context, Range range) {}

    default void onList(Context context, List items) {}

    default void onEntry(Context context, Item.Entry entry) {}

    default void onSegment(Context context, Segment segment) {}

    default void onRect(Context context, Rect rect) {}

    default void onRectValues(Context context, int left, int top, int right, int bottom) {}

    default void onItem(Item item, Wrapper events) {}

    /** When an event happened. */
    final class Context {
        /**
         * ExoPlayer's EventTime also carries the timeline, window index, media period and playback
         * positions, and this stub keeps only realtimeMs.
         */
        public final long realtimeMs;

        public Context(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    /** The events of one iteration with their times. */
    final class Wrapper {
        public final Receiver flags;
        public final Object times;

        public Wrapper(Receiver flags, Object times) {
            this.flags = flags;
            this.times = times;
        }
    }
}
