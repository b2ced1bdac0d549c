// Stand-in for Google datatransport's Uploader (its event store and client metrics) as renamed in the shrunk build.
package tracking;

import cache.CallbackCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final Store store = new Store();
    public final Metrics metrics = new Metrics();

    public static class Store {
        public final List<Object> failed = new ArrayList<>();

        public void recordAll(Iterable items) {
            for (Object item : items) failed.add(item);
        }
    }

    public static class Metrics {
        public final Map<String, Long> dropped = new HashMap<>();

        public void recordDropped(long count, CallbackCache.ErrorCode reason, String source) {
            dropped.merge(source + "/" + reason, count, Long::sum);
        }
    }
}
