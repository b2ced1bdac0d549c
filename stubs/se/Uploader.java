// Stand-in for Google datatransport's Uploader (its client metrics) as renamed in the shrunk build.
package se;

import java.util.HashMap;
import java.util.Map;

public class Uploader {
    public final Stats stats = new Stats();

    public static class Stats {
        public final Map<String, Long> counts = new HashMap<>();

        public void reset() {
            counts.clear();
        }
    }
}
