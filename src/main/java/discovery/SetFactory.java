/*
 * Supplies concurrent string sets backed by a ConcurrentHashMap, which rejects null elements.
 */
package discovery;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SetFactory {
    private SetFactory() {
    }

    /** A set that several threads may change at once. */
    public static Set<String> newSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<>());
    }
}
