// Stand-in for ExoPlayer's FlagSet.Builder internals (its private bits and built flag) as renamed in the shrunk build.
package listeners;

import android.util.SparseBooleanArray;

public final class FlagSet {
    private FlagSet() {}

    public static final class Builder {
        public final SparseBooleanArray bits = new SparseBooleanArray();
        public boolean built;
    }
}
