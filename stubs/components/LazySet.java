// Stand-in for firebase-components' LazySet as renamed in the shrunk build: providers queue until the values exist.
package components;

import inject.ValueProvider;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LazySet {
    public final Set<ValueProvider> providers = ConcurrentHashMap.newKeySet();
    public Set<Object> values;
}
