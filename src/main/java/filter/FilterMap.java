/*
 * Wraps a caller's string map and reads each search option from it when asked, so later changes to
 * the map show through the getters. Only the filter id is read once, at construction. Channel
 * lists are split on commas, trimmed and cleared of blanks, and the active list also drops the
 * passive channels. Equality and hashing rest on the whole map.
 */
package filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A search filter, as the key/value pairs that a caller gives: the service it wants ("ServiceName"), its id
 * in callbacks ("FilterId"), the channels to find it on ("Channels", comma separated, best first), whether the
 * search ends after a while ("TimedSearch") and whether only devices of the same account count ("SameAccount").
 * Filters with the same pairs are equal.
 */
public class FilterMap {
    /** Channels on which devices are found without searching for them. */
    public static final Collection<String> PASSIVE_CHANNELS = Collections.unmodifiableList(Arrays.asList("inet", "cloud"));

    /**
     * The map is not copied, so equality and hash follow the caller's map, and changing it while
     * the filter is a hash key breaks lookups.
     */
    public final Map<String, String> params;
    public final String filterId;
    /** Set by a caller to decide the account check itself. */
    public Boolean sameAccountOverride;

    public FilterMap(Map<String, String> params) {
        this.params = params;
        this.filterId = params.get("FilterId");
    }

    public String getServiceName() {
        return params.get("ServiceName");
    }

    public boolean isTimedSearch() {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so absent or other
        // values give false.
        return Boolean.parseBoolean(params.get("TimedSearch"));
    }

    public boolean isSameAccount() {
        return Boolean.parseBoolean(params.get("SameAccount"));
    }

    /** The requested channels that must be searched actively. */
    public List<String> getActiveTransports() {
        List<String> channels = parseChannels(params.get("Channels"));
        // Removes every passive entry: "a, inet ,b" gives [a, b].
        channels.removeAll(PASSIVE_CHANNELS);
        return channels;
    }

    /** A new list, empty for none. */
    public List<String> parseChannels(String channels) {
        // Each piece is trimmed, and blank pieces from doubled or trailing commas are dropped: "
        // a,,b , " gives [a, b].
        List<String> result = new ArrayList<>();
        if (channels != null) {
            for (String channel : channels.split(",")) {
                if (!channel.trim().isEmpty()) {
                    result.add(channel.trim());
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilterMap && params.equals(((FilterMap) other).params);
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
