// Stand-in for the SDK's renamed Thrift runtime: a failed connection (TTransportException).
package transport;

import rpc.RpcException;

public class TransportException extends RpcException {
    /** 0 unknown, 1 not open, 2 already open, 3 timed out, 4 end of file; others as the thrower gives them. */
    public final int reason;

    public TransportException(String message) {
        this(0, message, null);
    }

    public TransportException(int reason, String message) {
        this(reason, message, null);
    }

    public TransportException(int reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }
}
