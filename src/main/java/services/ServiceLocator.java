package services;

/**
 * Finds what a platform offers by its type.
 */
public interface ServiceLocator {
    <T> T find(Class<T> type);
}
