// Stand-in for Google datatransport's client-metrics store as renamed in the shrunk build.
package te;

import java.util.HashMap;
import java.util.Map;

public class StatsStore {
    public final Map<String, Long> droppedCounts = new HashMap<>();

    public Object loadStats() {
        return new HashMap<>(droppedCounts);
    }
}
