/*
 * A single getter; nothing here fixes the wildcard's syntax or checks its value.
 */
package settings.store;

/**
 * A store entry that carries a resource wildcard.
 */
public interface Wildcard {
    String getWildcard();
}
