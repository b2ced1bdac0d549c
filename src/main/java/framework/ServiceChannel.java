package framework;

/**
 * Where a feature keeps what it serves.
 */
public interface ServiceChannel {
}
