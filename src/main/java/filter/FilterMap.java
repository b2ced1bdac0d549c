package filter;

import java.util.Map;

/**
 * A search filter, as the key/value pairs that a caller gives.
 */
public class FilterMap {
    public final Map<String, String> params;

    public FilterMap(Map<String, String> params) {
        this.params = params;
    }
}
