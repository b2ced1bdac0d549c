// Stand-in for the SDK's renamed Thrift runtime: the exception services and transports throw (TException).
package rpc;

public class RpcException extends on.e_2 {
    public RpcException(String message) {
        super(message);
    }

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
