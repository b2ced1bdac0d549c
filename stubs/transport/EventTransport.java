// Stand-in for Firebase Performance's TransportManager as renamed in the shrunk build: no server, so logged metrics are kept.
package transport;

import java.util.ArrayList;
import java.util.List;
import perflog.PerfLogger;

public class EventTransport {
    public static final PerfLogger logger = new PerfLogger();
    public final List<Object> logged = new ArrayList<>();

    public void syncLog(Object metricBuilder, Object appState) {
        logged.add(metricBuilder);
    }
}
