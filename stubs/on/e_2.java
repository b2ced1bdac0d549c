// Stand-in for the SDK's obfuscated Thrift runtime: the exception every generated call declares (TException).
package on;

public class e_2 extends processor.RpcException {
    public e_2(String message) {
        super(message);
    }

    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
