// Stand-in for ExoPlayer's Timeline (as a Bundleable, with its remotable form) as renamed in the shrunk build.
package player;

import android.os.IBinder;
import collect.ArrayItemList;
import collect.ItemList;

public final class MediaTimeline {
    private MediaTimeline() {}

    public static String keyForField(int field) {
        return Integer.toString(field, 36);
    }

    /** The binder carries no list here; an absent one gives an empty list. */
    public static <T extends Bundled> ItemList<T> listFromBinder(Bundled.Creator<T> creator, IBinder binder) {
        return new ArrayItemList<>(new Object[0], 0);
    }

    public static final class Window implements Bundled {
        /**
         * The bundle is ignored here; ExoPlayer's Window.CREATOR reads the window's fields from
         * it.
         */
        public static final Bundled.Creator<Window> CREATOR = bundle -> new Window();
    }

    public static final class Period implements Bundled {
        public static final Bundled.Creator<Period> CREATOR = bundle -> new Period();
    }

    public static final class RemoteTimeline implements Bundled {
        public final ItemList windows;
        public final ItemList periods;
        public final int[] shuffledIndices;

        public RemoteTimeline(ItemList windows, ItemList periods, int[] shuffledIndices) {
            this.windows = windows;
            this.periods = periods;
            this.shuffledIndices = shuffledIndices;
        }
    }
}
