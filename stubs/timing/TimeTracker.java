// Stand-in for the Pangle SDK's internal record of event times by name.
package timing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimeTracker {
    private static final TimeTracker instance = new TimeTracker();
    private final Map<String, Long> times = new ConcurrentHashMap<>();

    public static TimeTracker getInstance() {
        return instance;
    }

    public void put(String name, long timeMillis) {
        times.put(name, timeMillis);
    }
}
