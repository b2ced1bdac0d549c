/*
 * Adds no state to RpcException; both constructors pass the message, and the cause when given,
 * straight through.
 */
package remote;

import rpc.RpcException;

/**
 * A discovery call that failed: an unknown device or service, or a search that could not be run.
 */
public class DiscoveryException extends RpcException {
    public DiscoveryException(String message) {
        super(message);
    }

    public DiscoveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
