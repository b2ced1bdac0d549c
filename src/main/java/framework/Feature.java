package framework;

/**
 * Something optional a platform offers, looked up by its type.
 */
public interface Feature {
}
