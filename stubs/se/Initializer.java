// Stand-in for Google datatransport's WorkInitializer as renamed in the shrunk build: stored destinations and the scheduler they go to.
package se;

import java.util.ArrayList;
import java.util.List;
import le.Destination;

public class Initializer {
    public final DestinationStore store = new DestinationStore();
    public final Scheduler scheduler = new Scheduler();

    public static class DestinationStore {
        public final List<Destination> destinations = new ArrayList<>();

        public Iterable<Destination> loadDestinations() {
            return new ArrayList<>(destinations);
        }
    }

    public static class Scheduler {
        public final List<Destination> scheduled = new ArrayList<>();

        public void schedule(Destination destination, int attempt) {
            // Records it only, ignoring attempt; datatransport schedules a JobScheduler or
            // AlarmManager job.
            scheduled.add(destination);
        }
    }
}
