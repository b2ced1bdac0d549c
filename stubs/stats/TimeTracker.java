// Stand-in for Pangle's stats tracker: keeps the reports it is given; nothing is sent anywhere.
package stats;

import com.bytedance.sdk.openadsdk.h.a.b_2;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeTracker {
    private static final TimeTracker INSTANCE = new TimeTracker();
    public final List<b_2> reports = new CopyOnWriteArrayList<>();

    public static TimeTracker getInstance() {
        return INSTANCE;
    }

    public void report(b_2 report) {
        reports.add(report);
    }
}
