/*
 * A checked exception carrying the message and the underlying cause.
 */
package codec;

/**
 * Stored bytes that do not decode.
 */
public class DeserializeException extends Exception {
    public DeserializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
