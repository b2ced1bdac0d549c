/*
 * A TransportException subtype that passes its reason code and message unchanged to the base
 * constructor.
 */
package errors;

import transport.TransportException;

/**
 * A failure the platform reports on a connection, with its reason; 1006 means the peer is gone for good.
 */
public class PlatformException extends TransportException {
    public PlatformException(int reason, String message) {
        super(reason, message);
    }
}
