// Stand-in for the merged host class that the shrunk build placed here. Kind 26 is the handshake-data base of
// ValueSetting and WildcardSetting. Kinds 9 and 10 are the discovery SDK's own: 9 the endpoint filters' listeners
// (b) and last results (c), 10 a set of service changes, added descriptions (b) and removed sids (c).
package androidx.appcompat.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class n_2 {
    public final int kind;
    public final Object b;
    public final Object c;

    public n_2(int kind) {
        this.kind = kind;
        this.b = kind == 9 ? new ConcurrentHashMap<>() : kind == 10 ? ConcurrentHashMap.newKeySet() : null;
        this.c = kind == 9 ? new ConcurrentHashMap<>() : kind == 10 ? ConcurrentHashMap.newKeySet() : null;
    }

    /** Kind 9: a copy of the listeners of a filter, empty when it has none. */
    @SuppressWarnings("unchecked")
    public <K, V> List<V> A(K filter) {
        List<V> listeners = ((ConcurrentMap<K, List<V>>) b).get(filter);
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }

    /** Kind 9: adds a listener to a filter. */
    @SuppressWarnings("unchecked")
    public <K, V> void o(K filter, V listener) {
        ((ConcurrentMap<K, List<V>>) b).computeIfAbsent(filter, k -> Collections.synchronizedList(new ArrayList<>())).add(listener);
    }

    /** Kind 9: removes a listener from a filter, and the filter with its results once it has none. */
    @SuppressWarnings("unchecked")
    public <K, V> void K(K filter, V listener) {
        ConcurrentMap<K, List<V>> map = (ConcurrentMap<K, List<V>>) b;
        List<V> listeners = map.get(filter);
        if (listeners != null && listeners.remove(listener) && listeners.isEmpty()) {
            map.remove(filter);
            ((ConcurrentMap<K, ?>) c).remove(filter);
        }
    }

    @Override
    public String toString() {
        return kind == 10 ? "added=" + b + " removed=" + c : super.toString();
    }
}
