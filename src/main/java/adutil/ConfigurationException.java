/*
 * A checked exception that carries only a message, so callers must declare or catch it.
 */
package adutil;

/**
 * An explorer that cannot be set up as configured.
 */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
