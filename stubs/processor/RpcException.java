// Stand-in for the SDK's renamed Thrift runtime: the root checked exception (TException).
package processor;

public class RpcException extends Exception {
    public RpcException() {
    }

    public RpcException(String message) {
        super(message);
    }

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
