package framework;

/**
 * The callbacks a service context keeps.
 */
public interface CallbackCache {
}
