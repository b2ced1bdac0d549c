/*
 * Holds the cached service entries in a list, in the order they were added.
 */
package devicecache;

import java.util.ArrayList;
import java.util.List;

public class ServiceEntryCache {
    public final List<ServiceEntry> entries = new ArrayList<>();
}
