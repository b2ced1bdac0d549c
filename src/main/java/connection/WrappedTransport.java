package connection;

/**
 * A transport already wrapped for a service.
 */
public interface WrappedTransport {
}
