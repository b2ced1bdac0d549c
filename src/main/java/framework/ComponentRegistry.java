/*
 * Holds a plain list of components and filters it by runtime type. findAll returns a new list of
 * the matches in insertion order, which is empty when nothing matches.
 */
package framework;

import java.util.ArrayList;
import java.util.List;

/**
 * The components a platform config offers: features, handler providers, service group factories.
 */
public class ComponentRegistry {
    public final List<Object> components = new ArrayList<>();

    public <C> List<C> findAll(Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Object component : components) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
        }
        return found;
    }
}
