/*
 * Keeps DeviceListener callbacks grouped by type in a plain HashMap of HashSets, so every call
 * must run under the caller's lock. add files a callback, get hands out a snapshot that can be
 * iterated without the lock, and remove drops callbacks by their service's sid across all types at
 * once.
 */
package callbacks;

import device.rpc.DeviceListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The registered callbacks by the callback type they take, for the types given at construction. The caller
 * guards it with its own lock.
 */
public class CallbackRegistry {
    public final Map<Class<?>, Set<DeviceListener>> callbacks = new HashMap<>();

    public CallbackRegistry(Class<?>[] types) {
        for (Class<?> type : types) {
            // Each given type starts with an empty set; a type not given gets its set on its first
            // add.
            callbacks.put(type, new HashSet<>());
        }
    }

    public void add(Class<?> type, DeviceListener callback) {
        // A set ignores a second add of an equal listener, so duplicates are stored once.
        callbacks.computeIfAbsent(type, k -> new HashSet<>()).add(callback);
    }

    /** A copy, never null. */
    public Set<DeviceListener> get(Class<?> type) {
        Set<DeviceListener> set = callbacks.get(type);
        // Copying means a caller iterating the result sees no later changes and cannot alter the
        // registry.
        return set == null ? new HashSet<>() : new HashSet<>(set);
    }

    /** Removes the callbacks whose service has this sid, under every type. */
    public void remove(String callbackId) {
        for (Set<DeviceListener> set : callbacks.values()) {
            for (Iterator<DeviceListener> it = set.iterator(); it.hasNext();) {
                DeviceListener callback = it.next();
                // Callbacks without a service never match, so they stay.
                if (callback.service != null && callbackId.equals(callback.service.sid)) {
                    it.remove();
                }
            }
        }
    }
}
