// Stand-in for Google datatransport's event store (its clean-up) as renamed in the shrunk build: events older than the limit go.
package te;

import java.util.ArrayList;
import java.util.List;

public class Store {
    public final List<Long> eventTimes = new ArrayList<>();
    public long maxAgeMillis = 7L * 24 * 60 * 60 * 1000;

    /** Removes the events past the age limit and answers how many went. */
    public Object prune() {
        long oldest = System.currentTimeMillis() - maxAgeMillis;
        int before = eventTimes.size();
        eventTimes.removeIf(time -> time < oldest);
        return before - eventTimes.size();
    }
}
