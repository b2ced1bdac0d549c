/*
 * Holds each cached connection twice: its key in a list that keeps insertion order, and a map from
 * that key to its info.
 */
package devicecache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionCache {
    public final List<ConnectionKey> keys = new ArrayList<>();
    public final Map<ConnectionKey, ConnectionInfo> connections = new HashMap<>();
}
