/*
 * Shared registry of running memory servers keyed by service id.
 */
package app.transport;

import java.util.HashMap;
import java.util.Map;

public class MemoryStore {
    public final Map<String, MemoryServerTransport> servers = new HashMap<>();

}
