/*
 * Holds one shared pair of concurrent maps that link exporter descriptions to provider names and
 * provider names back to descriptions. Nothing here keeps the two maps in step, and both reject
 * null keys and values.
 */
package store;

import device.rpc.Description;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data exporters and the providers each one serves: exporter to providers, provider to exporter.
 */
public final class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    public final Map<Description, List<String>> exporters = new ConcurrentHashMap<>();
    public final Map<String, Description> providers = new ConcurrentHashMap<>();

    public static DataStore getInstance() {
        return INSTANCE;
    }
}
