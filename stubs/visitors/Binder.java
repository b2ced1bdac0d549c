// Stand-in for ExoPlayer's DefaultAnalyticsCollector (its event times) as renamed in the shrunk build.
package visitors;

import android.util.SparseArray;

public class Binder {
    public final SparseArray<Object> state = new SparseArray<>();
}
