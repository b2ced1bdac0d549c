// Stand-in for the SDK's renamed Thrift runtime: bytes that don't decode (TProtocolException).
package protocol;

public class ProtocolException extends on.e_2 {
    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
